/* Stand-in for the ExoPlayer library (not served here at a version with this API): only the members the app calls. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

	public DefaultRenderersFactory(Context context) {
	}
}
