/*
 * Shows a video's script screen. It reloads the video by the id in the "video" extra, gives the
 * base activity the script URL as its media, and plays the script audio from the local cache path
 * derived from that URL.
 */
package com.ralravia.septjoursshared.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.models.TV5Video;
import com.ralravia.septjoursshared.network.Download;

import java.util.ArrayList;

public class TV5ScriptActivity extends TV5Activity {

    // Working objects
    private TV5Video video = null;

    /**
     *	onCreate
     *
     *	@param savedInstanceState
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Update datas
        Intent intent = getIntent();
        // Only the passed video's id is used; the video kept is the one found through the video
        // DAO.
        video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video)intent.getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());

        setContentView(R.layout.script);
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
     *	getCurrentMediaUrl
     *
     *	@return Current Media Url
     */

    protected String getCurrentMediaUrl() {

        // The script URL, not the video URL, is the media this screen reports.
        return video.getScriptUrl();
    }

    /**
     *	playMediaFile
     */

    protected void playMediaFile() {

        super.playMediaFile();

        // Playback uses the cache path computed from the script URL rather than the URL itself,
        // after the base class has done its own work.
        String localPath = Download.cachePathForUrl(video.getScriptUrl());
        playAudioAtPath(localPath);
    }

    protected ArrayList<String> getStatsIdentifier() {

        ArrayList<String> identifier = new ArrayList<String>();

        // Stats path is "7-jours", the video description, "transcription".
        identifier.add("7-jours");
        identifier.add(video.getDescription());
        identifier.add("transcription");

        return identifier;
    }
}
