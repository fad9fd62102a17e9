/* Stand-in for the ExoPlayer library (not served here at a version with this API): only the members the app calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A progressive media file read through its data source.
 */
public class ExtractorMediaSource implements MediaSource {

	public interface EventListener {
	}

	private final Uri uri;
	private final DefaultHttpDataSourceFactory dataSourceFactory;

	public ExtractorMediaSource(Uri uri, DefaultHttpDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
			Handler eventHandler, EventListener eventListener) {
		this.uri = uri;
		this.dataSourceFactory = dataSourceFactory;
	}

	public void load() throws IOException {
		InputStream in = dataSourceFactory.open(uri.toString());
		try {
			byte[] buffer = new byte[8192];
			while (in.read(buffer) != -1) {
			}
		} finally {
			in.close();
		}
	}
}
