/*
 * End-of-session screen for one player's half of a two-player game. It registers with the activity
 * as first or second fragment from its container id, then shows a win or lose line and both
 * scores. Registration comes first because both the winner check and the choice of which score is
 * "mine" depend on it.
 */
package com.ralravia.septjoursshared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5MultigameActivity;

public class TV5MultigameResultsFragment extends TV5Fragment {

	protected TextView myScoreLabel, otherScoreLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.multigame_results_fragment, container, false);

		TV5MultigameActivity activity = (TV5MultigameActivity) getActivity();
		if (getId() == R.id.multigame_game_left_fragment)
			activity.setFirstFragment(this);
		else if (getId() == R.id.multigame_game_right_fragment)
			activity.setSecondFragment(this);

		TextView resultLabel = (TextView) mainView.findViewById(R.id.multigame_results_result_label);
		// isFragmentWinner is asked about this fragment, so the win or lose text matches the
		// player on this side.
		resultLabel.setText(activity.isFragmentWinner(this) ? R.string.multigame_results_win_intro_label : R.string.multigame_results_loose_intro_label);
		myScoreLabel = (TextView) mainView.findViewById(R.id.multigame_results_my_score);
		otherScoreLabel = (TextView) mainView.findViewById(R.id.multigame_results_other_score);
		// Own score and opponent's score are swapped for the second fragment, as on the home
		// screen.
		if (this == activity.getFirstFragment()) {
			myScoreLabel.setText("" + activity.getFirstPlayer().getScore());
			otherScoreLabel.setText("" + activity.getSecondPlayer().getScore());
		} else {
			myScoreLabel.setText("" + activity.getSecondPlayer().getScore());
			otherScoreLabel.setText("" + activity.getFirstPlayer().getScore());
		}

		return mainView;
	}
}
