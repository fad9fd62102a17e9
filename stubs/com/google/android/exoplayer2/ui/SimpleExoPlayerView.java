/* Stand-in for the ExoPlayer library (not served here at a version with this API): only the members the app calls. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {

	private SimpleExoPlayer player;

	public SimpleExoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayer(SimpleExoPlayer player) {
		this.player = player;
	}
}
