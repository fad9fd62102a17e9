/*
 * Shows a video's expressions screen. Unlike the other video screens, it reads the "video" extra
 * as a long id; when that id is missing or 0, video stays null. The come-from-home flag is read
 * from the intent and exposed through getComeFromHome.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Video;

public class TV5VideoExpressionsActivity extends TV5Activity {

    // Working objects
    protected TV5Video video;
    protected boolean comeFromHome = false;

    /**
     *	onCreate
     *
     *	@param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null ) {
            long videoId = intent.getLongExtra("video", 0);
            comeFromHome = intent.getBooleanExtra("come_from_home", false);
            if (videoId > 0) {
                // Only positive ids are looked up through the video DAO.
                video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, videoId, getHelper().getVideoDao());
            }
        }
        setContentView(R.layout.video_expressions);
    }

    /**
     *	getVideo
     *
     *	@return Current Video
     */

    public TV5Video getVideo() {

        return video;
    }

    public boolean getComeFromHome() {
        return comeFromHome;
    }
}
