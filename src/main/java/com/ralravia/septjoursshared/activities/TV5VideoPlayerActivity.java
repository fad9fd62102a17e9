/*
 * Plays a stored video full screen with ExoPlayer. The video's URL goes through
 * NetworkRequest.routedUrl and is streamed over HTTP. A progress dialog covers loading and is
 * dismissed when loading stops or the activity leaves the foreground. Playback pauses in onPause
 * and resumes in onResume; the activity finishes when playback ends, and the player is released in
 * onDestroy. Any exception during setup is only logged, and the activity stays open.
 */
package com.ralravia.septjoursshared.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.ralravia.septjoursshared.R;
import com.ralravia.septjoursshared.listeners.SimplePlayerListener;
import com.ralravia.septjoursshared.network.NetworkRequest;
import com.ralravia.septjoursshared.models.TV5Video;

public class TV5VideoPlayerActivity extends TV5Activity {
    /**
     * Shared by all instances and passed to each HTTP data source factory.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private SimpleExoPlayer player;
    private TV5Video video;
    private SimpleExoPlayerView simpleExoPlayerView;
    private ProgressDialog playDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Log.e("Player","STARTING ACTIVITY");


            // Window flags are set before setContentView so the layout starts full screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            setContentView(R.layout.video_player);

            hideSystemNavigationButtons();

            simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exo_player_view);

            // The video comes from the DAO lookup by the id of the passed "video" extra, not from
            // the extra itself.
            video = TV5Video.getSavedVideo(TV5Video.VIDEO_ID, ((TV5Video) getIntent().getSerializableExtra("video")).getVideoId(), getHelper().getVideoDao());

            // The player is attached to the view and told to play when ready before it is
            // prepared, so playback starts as soon as enough data has loaded, from position 0 of
            // window 0.
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), new DefaultTrackSelector(), new DefaultLoadControl());
            simpleExoPlayerView.setPlayer(player);
            player.setPlayWhenReady(true);
            player.seekTo(0, 0);

            MediaSource mediaSource = buildMediaSource(Uri.parse(NetworkRequest.routedUrl(video.getUrl())));
            // The two flags reset the position but keep the player's state.
            player.prepare(mediaSource, true, false);


            player.addListener(new SimplePlayerListener() {
                @Override
                public void onLoadingChanged(boolean loading) {
                    try {
                        // Only the end of loading dismisses the dialog; it may still be null if
                        // onResume has not shown one yet.
                        if (!loading) {
                            if (playDialog != null) {
                                playDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Player", e.getMessage(), e);
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady,int playbackState) {
                    // Reaching the end of the media closes the player screen.
                    if(playbackState==Player.STATE_ENDED){
                        finish();
                    }
                }
            });


        } catch (Exception e) {
            Log.e("Player", e.getMessage(), e);
        }


    }

    @SuppressLint("InlinedApi")
    private void hideSystemNavigationButtons() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
    }


    @Override
    public void updateOrientationConfig() {

    }

    /**
     * Builds a progressive media source over HTTP with a fixed user-agent string; the null handler
     * and listener mean no source events are reported.
     */
    private MediaSource buildMediaSource(Uri uri) {
        DefaultHttpDataSourceFactory dataSourceFactory =
                new DefaultHttpDataSourceFactory("RalraVia", BANDWIDTH_METER);
        return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback paused by onPause goes on.
        player.setPlayWhenReady(true);
        // A new dialog is shown only if none exists and the player is not loading; otherwise an
        // existing dialog is dismissed.
        if (!player.isLoading() && playDialog == null) {
            // The dialog is shown on the first resume unless loading is already under way. It is
            // cancelable and not indeterminate.
            playDialog = ProgressDialog.show(this, "", "Loading...", false, true);
        } else if (playDialog != null) {
            playDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed before pausing so it does not outlive the visible window.
        if (playDialog != null) {
            playDialog.dismiss();
        }
        // The video waits while the user is away.
        player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Dismissing again on stop is harmless when the dialog is already gone.
        if (playDialog != null) {
            playDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (playDialog != null) {
            playDialog.dismiss();
        }
        // The player is stopped and released before the base class tears down.
        stopPlayer();
        super.onDestroy();
    }

    private void stopPlayer() {
        try {
            // player is null when setup failed before its creation.
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            Log.e("Player", e.getMessage(), e);
        }
    }
}
