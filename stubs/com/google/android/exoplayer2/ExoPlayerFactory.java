/* Stand-in for the ExoPlayer library (not served here at a version with this API): only the members the app calls. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

	private ExoPlayerFactory() {
	}

	public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
			DefaultLoadControl loadControl) {
		return new SimpleExoPlayer();
	}
}
