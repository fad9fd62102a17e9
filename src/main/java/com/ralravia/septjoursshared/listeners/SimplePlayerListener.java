package com.ralravia.septjoursshared.listeners;

import com.google.android.exoplayer2.Player;

/**
 * A player listener that does nothing, for callers to override what they need.
 */
public class SimplePlayerListener implements Player.EventListener {

	public void onLoadingChanged(boolean isLoading) {
	}

	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
	}
}
