/*
 * Shows the outcome of a finished game, using the words and duration held by the hosting
 * TV5GameResultsActivity. It lists every word and writes a score line and the elapsed time above
 * the list. Tapping a row opens TV5WordActivity with the whole list and the tapped position.
 */
package com.ralravia.septjoursshared.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.activities.TV5GameResultsActivity;
import com.ralravia.septjoursshared.activities.TV5WordActivity;
import com.ralravia.septjoursshared.adapters.TV5BaseAdapter;
import com.ralravia.septjoursshared.adapters.TV5GameResultsAdapter;
import com.ralravia.septjoursshared.models.TV5Word;

import java.util.ArrayList;

public class TV5GameResultsFragment extends TV5ListFragment {

	private ArrayList<TV5Word> words = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.game_results_fragment, container, false);

		TV5GameResultsActivity activity = (TV5GameResultsActivity)this.getActivity();
		// Set before the list is set up, because loadListDatas copies these words into listDatas.
		this.words = activity.getWords();
		int gameDuration = activity.getGameDuration();
		
		this.initListView(mainView, R.id.game_results_list, R.layout.game_results_row);		
		
		int successWord = 0;
		
		int size = this.words.size();
		for (int i=0;i<size;i++) {
			if (this.words.get(i).getGameSuccess()) {
				successWord++;
			}
		}
		
        TextView noteLabel = (TextView)mainView.findViewById(R.id.game_results_note_label);
        // Shows successes over total and an integer percentage; 7 of 9 words gives "7/9 - 77%".
        noteLabel.setText(successWord + "/" + this.words.size() + " - " + ((successWord*100)/this.words.size()) + "%");
        TextView timeLabel = (TextView)mainView.findViewById(R.id.game_results_time_label);
        // Splits the duration in seconds into minutes and remaining seconds; 125 gives 2 and 5.
        timeLabel.setText(this.getString(R.string.game_results_time_label, (gameDuration/60),(gameDuration%60)));
		
		return mainView;
	}
	
	@Override
    protected void loadListDatas() {
	    listDatas = new ArrayList<Object>();
	    listDatas.addAll(this.words);
    }

	@Override
	public TV5BaseAdapter getAdapter() {
	    return new TV5GameResultsAdapter();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent wordIntent = new Intent(getActivity().getApplicationContext(),TV5WordActivity.class);
		// listDatas holds the words in list order, so position identifies the tapped word inside
		// the list sent.
		wordIntent.putExtra("words",(ArrayList)listDatas);
		wordIntent.putExtra("wordIndex",position);
		startActivity(wordIntent);
		
	}

}
