/*
 * Serves as the hub for one video. onCreate reloads the video named in the intent's "video" extra,
 * shows its description and thumbnail, and starts the player when the thumbnail is tapped. Games,
 * flashcards and the player are launched from here with the video passed on in their intents. A
 * game not in the lite version starts the purchase flow. Otherwise the game opens directly once it
 * has been played, or on tablets. If not, TV5InstructionActivity comes first and starts the game
 * itself.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.fragments.TV5InstructionsDialogFragment;
import com.ralravia.septjoursshared.models.TV5Game;
import com.ralravia.septjoursshared.models.TV5Instruction;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.views.RemoteImageView;

import java.util.ArrayList;

public class TV5HomeGameActivity extends TV5Activity {

	private TV5Video video;
	private boolean comeFromHome = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		
		if(null!=intent) {
			video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video)intent.getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());
			// comeFromHome stays false when the extra is absent.
			comeFromHome = intent.getBooleanExtra("come_from_home", false);
		}
		
		setContentView(R.layout.home_game);
		
		titleLabel = (TextView)findViewById(R.id.home_game_title);
		
		
		// The title and image views may be missing from the layout, so each is null-checked before
		// use.
		if(null!=titleLabel) {
			titleLabel.setText(video.getDescription());
		}

		RemoteImageView img = (RemoteImageView)findViewById(R.id.home_game_video_image);
		if(null!=img) {
			img.setUrl(video.getThumb());
			img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					playMedia();
				}
			});
		}
		
	}
	
	@Override
	public boolean getComeFromHome() {
		return comeFromHome;
	}
	
	@Override
	public boolean needUpdateAfterPayment() {
		return true;
	}
	
	/**
	 * Unlike the video field, this runs a fresh DAO lookup on every call and returns null when
	 * there is no intent.
	 */
	public TV5Video getVideo() {
		
		Intent intent = getIntent();
		return ((null!=intent)?TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video)intent.getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao()):null);
	}
	
	@Override
	public void showHelp(View view) {
		// Both branches show the same play instruction, as a separate screen on phones and as a
		// dialog on tablets.
		if(!TV5Application.getInstance().isTablet()) {
			Intent instructionIntent = new Intent(getApplicationContext(), TV5InstructionActivity.class);
			instructionIntent.putExtra("instruction", new TV5Instruction("play", R.string.play, 0));
			startActivity(instructionIntent);
		} else {
			FragmentManager fm = getSupportFragmentManager();
			TV5InstructionsDialogFragment instructionsDialogFragment = new TV5InstructionsDialogFragment();
			Bundle args = new Bundle();
			args.putParcelable("instruction", new TV5Instruction("play", R.string.play, 0));
			instructionsDialogFragment.setArguments(args);
			instructionsDialogFragment.show(fm, "instructions_fragment");
		}
	}
	
	public void playGame(View view) {
		// The tapped view's tag must hold the TV5Game to launch.
		TV5Game game = (TV5Game)view.getTag();
		
		if(!game.isGameAvailableOnLiteVersion()&&!TV5Application.isFull()) {
			TV5Application.getInstance().buyFullVersion(this);
		} else {
			// Tablets skip the instructions screen because TV5GameActivity itself opens the help
			// dialog on a tablet's first play.
			if(game.hasAlreadyBeingPlayed()||TV5Application.getInstance().isTablet()) {
				Intent gameIntent = game.getGameIntent();
				gameIntent.putExtra("video", video);
				startActivity(gameIntent);
			} else {
				Intent instructionIntent = new Intent(getApplicationContext(), TV5InstructionActivity.class); 		
				// The game and video go along so that TV5InstructionActivity.play can start the
				// game once the instructions have been read.
				instructionIntent.putExtra("instruction", game.getInstruction());
				instructionIntent.putExtra("game", game);
				instructionIntent.putExtra("video", video);
				startActivity(instructionIntent);
			}
		}
	}
	
	//media player
	@Override
	protected String getCurrentMediaUrl() {
		return video.getUrl();
	}
	
	@Override
	public void playMedia() {
    	// Thumbnail taps reach this method through the listener set in onCreate.
    	Intent intent = new Intent(this, TV5VideoPlayerActivity.class);
    	intent.putExtra("video", video);
    	startActivity(intent);
	}
	
    // show flashcards
    
    public void showWordFlashcard() {
		Intent flashcardIntent = new Intent(getApplicationContext(), TV5WordFlashcardActivity.class);
		flashcardIntent.putExtra("video", video);
		startActivity(flashcardIntent);
    }
    
    public void showExpressionFlashcard() {
		Intent flashcardIntent = new Intent(getApplicationContext(), TV5ExpressionFlashcardActivity.class);
		// Here the "video" extra carries only the id, not the video object as in
		// showWordFlashcard, and come_from_home is set to false.
		flashcardIntent.putExtra("video", video.getVideoId());
		flashcardIntent.putExtra("come_from_home", false);
		startActivity(flashcardIntent);
    }
	// statistics
	
	@Override
	protected ArrayList<String> getStatsIdentifier() {
		ArrayList<String> statsIdentifier = new ArrayList<String>();
		statsIdentifier.add("7-jours");
		statsIdentifier.add(video.getDescription());
		statsIdentifier.add("accueil");
		return statsIdentifier;
	}
}
