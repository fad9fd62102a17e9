/*
 * Home screen for one player's half of a two-player session. It lists five games, each with its
 * level buttons, and shows both players' scores. Each level label carries a TV5Game tag holding
 * the game key, label resource, level and icon. onCreateView registers the fragment with the
 * activity as first or second player according to the container that holds it. onResume then reads
 * that registration to decide which player's score counts as "mine".
 */
package com.ralravia.septjoursshared.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5MultigameActivity;
import com.ralravia.septjoursshared.models.TV5Game;

public class TV5MultigameHomeFragment extends TV5Fragment {
	protected TextView myScoreLabel, otherScoreLabel, titleLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.multigame_home_fragment, container, false);

		// Each game row has a name label, a first-level label and a second-level label, all filled
		// the same way.
		TextView multiGameHomeGameLabel1 = (TextView) mainView.findViewById(R.id.multigame_home_game_label1);
		multiGameHomeGameLabel1.setText(R.string.write_label);

		TextView multiGameHomeFirstLevel1 = (TextView) mainView.findViewById(R.id.multigame_home_game_first_level1);
		// Builds the label text from the level_label format with the level number as its argument.
		multiGameHomeFirstLevel1.setText(String.format(getString(R.string.level_label), "1"));
		// The tag bundles the game key, name resource, level and icon on the view the player
		// picks.
		multiGameHomeFirstLevel1.setTag(new TV5Game("write", R.string.write_label, 1, R.drawable.home_game_write_icon));

		TextView multiGameHomeSecondLevel1 = (TextView) mainView.findViewById(R.id.multigame_home_game_second_level1);
		// The write game has only level 1. INVISIBLE hides the second label but keeps its space,
		// so the rows stay aligned.
		multiGameHomeSecondLevel1.setVisibility(View.INVISIBLE);

		TextView multiGameHomeGameLabel2 = (TextView) mainView.findViewById(R.id.multigame_home_game_label2);
		multiGameHomeGameLabel2.setText(R.string.correct_label);

		TextView multiGameHomeFirstLevel2 = (TextView) mainView.findViewById(R.id.multigame_home_game_first_level2);
		multiGameHomeFirstLevel2.setText(String.format(getString(R.string.level_label), "1"));
		multiGameHomeFirstLevel2.setTag(new TV5Game("correct", R.string.correct_label, 1, R.drawable.home_game_correct_icon));

		TextView multiGameHomeSecondLevel2 = (TextView) mainView.findViewById(R.id.multigame_home_game_second_level2);
		multiGameHomeSecondLevel2.setText(String.format(getString(R.string.level_label), "2"));
		// A second TV5Game for the same key with level 2 distinguishes the two buttons of one
		// game.
		multiGameHomeSecondLevel2.setTag(new TV5Game("correct", R.string.correct_label, 2, R.drawable.home_game_correct_icon));

		TextView multiGameHomeGameLabel3 = (TextView) mainView.findViewById(R.id.multigame_home_game_label3);
		multiGameHomeGameLabel3.setText(R.string.combine_label);

		TextView multiGameHomeFirstLevel3 = (TextView) mainView.findViewById(R.id.multigame_home_game_first_level3);
		multiGameHomeFirstLevel3.setText(String.format(getString(R.string.level_label), "1"));
		multiGameHomeFirstLevel3.setTag(new TV5Game("combine", R.string.combine_label, 1, R.drawable.home_game_combine_icon));

		TextView multiGameHomeSecondLevel3 = (TextView) mainView.findViewById(R.id.multigame_home_game_second_level3);
		multiGameHomeSecondLevel3.setText(String.format(getString(R.string.level_label), "2"));
		multiGameHomeSecondLevel3.setTag(new TV5Game("combine", R.string.combine_label, 2, R.drawable.home_game_combine_icon));

		TextView multiGameHomeGameLabel4 = (TextView) mainView.findViewById(R.id.multigame_home_game_label4);
		multiGameHomeGameLabel4.setText(R.string.find_label);

		TextView multiGameHomeFirstLevel4 = (TextView) mainView.findViewById(R.id.multigame_home_game_first_level4);
		multiGameHomeFirstLevel4.setText(String.format(getString(R.string.level_label), "1"));
		multiGameHomeFirstLevel4.setTag(new TV5Game("find", R.string.find_label, 1, R.drawable.home_game_find_icon));

		TextView multiGameHomeSecondLevel4 = (TextView) mainView.findViewById(R.id.multigame_home_game_second_level4);
		multiGameHomeSecondLevel4.setText(String.format(getString(R.string.level_label), "2"));
		multiGameHomeSecondLevel4.setTag(new TV5Game("find", R.string.find_label, 2, R.drawable.home_game_find_icon));

		TextView multiGameHomeGameLabel5 = (TextView) mainView.findViewById(R.id.multigame_home_game_label5);
		multiGameHomeGameLabel5.setText(R.string.choose_label);

		TextView multiGameHomeFirstLevel5 = (TextView) mainView.findViewById(R.id.multigame_home_game_first_level5);
		multiGameHomeFirstLevel5.setText(String.format(getString(R.string.level_label), "1"));
		multiGameHomeFirstLevel5.setTag(new TV5Game("choose", R.string.choose_label, 1, R.drawable.home_game_choose_icon));

		TextView multiGameHomeSecondLevel5 = (TextView) mainView.findViewById(R.id.multigame_home_game_second_level5);
		multiGameHomeSecondLevel5.setText(String.format(getString(R.string.level_label), "2"));
		multiGameHomeSecondLevel5.setTag(new TV5Game("choose", R.string.choose_label, 2, R.drawable.home_game_choose_icon));

		myScoreLabel = (TextView) mainView.findViewById(R.id.multigame_home_my_score);
		otherScoreLabel = (TextView) mainView.findViewById(R.id.multigame_home_other_score);

		// The fragment id is its container id, so the left container becomes the first player's
		// fragment and the right one the second's. Any other id registers nothing.
		TV5MultigameActivity activity = (TV5MultigameActivity) getActivity();
		if (getId() == R.id.multigame_game_left_fragment)
			activity.setFirstFragment(this);
		else if (getId() == R.id.multigame_game_right_fragment)
			activity.setSecondFragment(this);

		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();

		TV5MultigameActivity activity = (TV5MultigameActivity) getActivity();
		// Compares against the registered first fragment, so the registration in onCreateView must
		// happen before this runs. Any fragment that is not the first shows the second player's
		// score as its own.
		if (this == activity.getFirstFragment()) {
			myScoreLabel.setText("" + activity.getFirstPlayer().getScore());
			otherScoreLabel.setText("" + activity.getSecondPlayer().getScore());
		} else {
			myScoreLabel.setText("" + activity.getSecondPlayer().getScore());
			otherScoreLabel.setText("" + activity.getFirstPlayer().getScore());
		}
	}
}
