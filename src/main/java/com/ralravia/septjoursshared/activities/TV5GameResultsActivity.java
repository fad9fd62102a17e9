/*
 * Shows the results of a finished game. It rebuilds each played word from the database, keeps the
 * success flag that came with the intent's copy, and exposes the list and the duration through
 * getWords and getGameDuration.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.models.TV5Word;

import java.util.ArrayList;

public class TV5GameResultsActivity extends TV5Activity {

	private TV5Game game;
	private TV5Video video;
	private int gameDuration;
	
	@SuppressWarnings("unchecked")
	private ArrayList<TV5Word> words = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gameDuration = 0;
		
		Intent intent = getIntent();
		
		video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video)intent.getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());
		game = intent.getParcelableExtra("game");
		ArrayList<TV5Word> serializableWrods = (ArrayList<TV5Word>)intent.getSerializableExtra("words");
		
		// If the extra is missing, the duration stays 0.
		gameDuration = intent.getIntExtra("gameDuration", 0);

		words = new ArrayList<TV5Word>();
		
		// The output list has one entry per incoming word, in the same order. A word the DAO
		// lookup does not find is still added as null, so the positions match the intent's list.
		int size = serializableWrods.size();
		for(int i=0; i<size; i++) {
			TV5Word word = TV5Word.getSavedWord("wordId", serializableWrods.get(i).getWordId(), getHelper().getWordDao());
		
			if(null!=word) {
				// The outcome is copied from the intent's copy of the word, since the fetched
				// record is a separate object.
				word.setGameSuccess(serializableWrods.get(i).getGameSuccess());
			}
			words.add(word);
		}
								
		// The layout is set after words is filled, so any view reading getWords while it is built
		// sees the whole list.
		setContentView(R.layout.game_results);
	}
	
	@Override
	public void updateOrientationConfig() {
		if(!TV5Application.getInstance().isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	public ArrayList<TV5Word> getWords() {
		return words;
	}
	
	public int getGameDuration() {
		return gameDuration;
	}
	
	// statistics
	
	@Override
	protected ArrayList<String> getStatsIdentifier() {
		// The statistics path ends in resultat and score rather than a page number.
		ArrayList<String> statsIdentifier = new ArrayList<String>();
		statsIdentifier.add("7-jours");
		statsIdentifier.add(video.getDescription());
		statsIdentifier.add(game.getGameId());
		statsIdentifier.add("niveau-"+game.getLevel());
		statsIdentifier.add("resultat");
		statsIdentifier.add("score");
		return statsIdentifier;
	}
}
