/*
 * Shows one instruction taken from the intent's "instruction" extra. When opened ahead of a game,
 * it also holds that game and the reloaded video. play then starts the game and closes this
 * screen.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Instruction;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;

public class TV5InstructionActivity extends TV5Activity {

	private TV5Instruction instruction = null;
	private TV5Game game = null;
	private TV5Video video = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instruction = getIntent().getParcelableExtra("instruction");
		
		Intent intent = getIntent();
		
		// The game and video extras are optional and present only on the pre-game path, as sent by
		// TV5HomeGameActivity.playGame.
		if(intent.hasExtra("game")) {
			game = intent.getParcelableExtra("game");
		}
		if(intent.hasExtra("video")) {
			video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video)intent.getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());
		}
		
		setContentView(R.layout.instruction);
	}
	
	public TV5Instruction getInstruction() {
		return instruction;
	}
	
	public TV5Game getGame() {
		return game;
	}

	public void play(View view) {				
		// Valid only when the intent carried a game; the video extra passed on may be null if none
		// came in.
		Intent gameIntent = game.getGameIntent();
		gameIntent.putExtra("video", video);
		startActivity(gameIntent);
	
		// Finishing removes this screen, so going back from the game skips the instructions.
		finish();
	}
	
	// statistics
	
	@Override
	protected ArrayList<String> getStatsIdentifier() {
		ArrayList<String> statsIdentifier = new ArrayList<String>();
		statsIdentifier.add("7-jours");
		// With a video, the path follows the video and game. Otherwise it is mode-emploi plus the
		// instruction's label text.
		if(null!=video) {
			statsIdentifier.add(video.getDescription());
			statsIdentifier.add(game.getGameId());
			statsIdentifier.add("mode-emploi");
		} else {
			statsIdentifier.add("mode-emploi");
			statsIdentifier.add(getString(instruction.getLabel()));
		}
		return statsIdentifier;
	}
}
