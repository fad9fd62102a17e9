/* Stand-in for the ExoPlayer library (not served here at a version with this API): only the members the app calls. */
package com.google.android.exoplayer2.source;

public interface MediaSource {

	/**
	 * Reads the whole media; throws when it can't be had.
	 */
	void load() throws java.io.IOException;
}
