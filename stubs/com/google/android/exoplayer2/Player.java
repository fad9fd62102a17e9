/* Stand-in for the ExoPlayer library (not served here at a version with this API): only the members the app calls. */
package com.google.android.exoplayer2;

public interface Player {

	int STATE_IDLE = 1;
	int STATE_BUFFERING = 2;
	int STATE_READY = 3;
	int STATE_ENDED = 4;

	interface EventListener {
		void onLoadingChanged(boolean isLoading);

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
	}
}
