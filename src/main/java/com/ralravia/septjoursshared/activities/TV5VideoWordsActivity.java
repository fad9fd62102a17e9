/*
 * Shows a stored video's word list. The video is loaded through the video DAO by the id of the
 * "video" extra. showFlashcard opens word flashcards for that video, and the stats path ends in
 * "liste-mots", "accueil".
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Video;

import java.util.ArrayList;

public class TV5VideoWordsActivity extends TV5Activity {

    // Working objects
    private TV5Video video;

    /**
     *	onCreate
     *
     *	@param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only the passed video's id is used; the video kept is the one getSavedVideo returns.
        video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video)getIntent().getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());

        setContentView(R.layout.video_words);
    }

    /**
     *	getVideo
     *
     *	@return Current Video
     */

    public TV5Video getVideo() {

        return video;
    }

    /**
     * Show Flashcard
     */

    public void showFlashcard() {

        // The video, not a theme, is the extra, so the flashcards are built from this video's
        // words.
        Intent intent = new Intent(getApplicationContext(), TV5WordFlashcardActivity.class);
        intent.putExtra("video", video);
        startActivity(intent);
    }

    protected ArrayList<String> getStatsIdentifier() {

        ArrayList<String> identifier = new ArrayList<String>();

        identifier.add("7-jours");
        // The description is read from the loaded video.
        identifier.add(video.getDescription());
        identifier.add("liste-mots");
        identifier.add("accueil");

        return identifier;
    }
}
