/*
 * Runs the word-game screen for one video. onCreate reloads the video through the video DAO, using
 * the id in the intent's "video" extra, and takes the game from the "game" extra. On tablets it
 * opens the instructions dialog if the game has not been played yet, and only then marks it
 * played. setGameFragment stores the fragment that nextWord and the statistics page rely on.
 * setupGameViews caches the labels that the update methods write into. The showingHelp flag is
 * raised by showHelp and lowered by onDismissHelp.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.fragments.TV5GameFragment;
import com.ralravia.septjoursshared.fragments.TV5InstructionsDialogFragment;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;

public class TV5GameActivity extends TV5Activity {

	private TV5Game game;
	private TV5Video video;
	
	protected boolean showingHelp;
	
	protected TV5GameFragment gameFragment;
	
	protected TextView indexLabel;
	protected TextView gameButtonNext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Only the video id is read from the intent; the full record comes from the video DAO.
		video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video)getIntent().getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());
		game = getIntent().getParcelableExtra("game");
	
		// The played check runs before setAlreadyBeingPlayed, so it sees the game's state as it
		// arrived in the intent, and phones show no help here.
		if(TV5Application.getInstance().isTablet()&&!game.hasAlreadyBeingPlayed()) {
			showHelp(null);
		}
		game.setAlreadyBeingPlayed();
	}

	public void onDismissHelp() {
		showingHelp = false;
	}
	
	/**
	 * Must run before updateIndexLabel or updateGameButtonNextLabel, because both write into the
	 * views cached here. The title is the game label followed by the level text in parentheses.
	 */
	public void setupGameViews() {
		((TextView)findViewById(R.id.game_title)).setText(getString(game.getLabel())+" ("+getString(R.string.level_label, game.getLevel())+")");
		indexLabel = (TextView)findViewById(R.id.game_word_index);
		gameButtonNext = (TextView)findViewById(R.id.game_btn_next);
	}

	@Override
	public void updateOrientationConfig() {
		// Phones are forced to landscape, while tablets keep their current orientation.
		if(!TV5Application.getInstance().isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	public void updateIndexLabel(String label) {
		indexLabel.setText(label);
	}
	
	public void updateGameButtonNextLabel(String label) {
		gameButtonNext.setText(label);
	}
	
	public TV5Game getGame() {
		return game;
	}
	
	public TV5Video getVideo() {
		return video;
	}
	
	public void setGameFragment(TV5GameFragment gameFragment) {
		this.gameFragment = gameFragment;
	}
	
	/**
	 * Button handler that asks the fragment for the next word with false. gameFragment must
	 * already be set through setGameFragment.
	 */
	public void nextWord(View view) {
		gameFragment.prepareNextWord(false);
	}

	@Override
	public void showHelp(View view) {
		// Set before either branch, so isShowingHelp reports true while the phone screen or tablet
		// dialog is up. Only onDismissHelp resets it.
		showingHelp = true;
		if(!TV5Application.getInstance().isTablet()) {
			Intent instructionsIntent = new Intent(getApplicationContext(), TV5InstructionsActivity.class); 
			startActivity(instructionsIntent);
		} else {
			FragmentManager fm = getSupportFragmentManager();
			TV5InstructionsDialogFragment instructionsDialogFragment = new TV5InstructionsDialogFragment();
			Bundle args = new Bundle();
			args.putParcelable("instruction", game.getInstruction());
			instructionsDialogFragment.setArguments(args);
			instructionsDialogFragment.show(fm, "instructions_fragment");
		}		
	}
	
	public boolean isShowingHelp() {
		return showingHelp;
	}
	
	// statistics
	
	@Override
	protected ArrayList<String> getStatsIdentifier() {
		ArrayList<String> statsIdentifier = new ArrayList<String>();
		statsIdentifier.add("7-jours");
		statsIdentifier.add(video.getDescription());
		statsIdentifier.add(game.getGameId());
		statsIdentifier.add("niveau-"+game.getLevel());
		// The page uses integer division by increment plus one. For example, word index 7 with
		// increment 2 gives 7/3, which is page-2.
		statsIdentifier.add("page-"+(gameFragment.getWordIndex()/(gameFragment.wordIncrement()+1)));
		return statsIdentifier;
	}
}
