/* Stand-in for the ExoPlayer library (not served here at a version with this API): only the members the app calls. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player with no renderer: prepare() loads the media on a worker thread, reporting loading (on
 * the main thread) and then READY; as nothing is rendered, playback then ends at once (ENDED), or
 * once play is allowed again if it was paused. A media that can't be loaded leaves the player IDLE.
 */
public class SimpleExoPlayer implements Player {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
	private volatile boolean loading;
	private volatile boolean released;
	private boolean playWhenReady;
	private boolean ready;

	public void addListener(EventListener listener) {
		listeners.add(listener);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
		if (playWhenReady && ready)
			end();
	}

	public void seekTo(int windowIndex, long positionMs) {
	}

	public boolean isLoading() {
		return loading;
	}

	public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
		// as the library does, the loading state is reported through the main thread
		mainHandler.post(new Runnable() {
			public void run() {
				if (released)
					return;
				loading = true;
				for (EventListener listener : listeners)
					listener.onLoadingChanged(true);
			}
		});
		new Thread() {
			public void run() {
				int state = STATE_IDLE;
				try {
					mediaSource.load();
					state = STATE_READY;
				} catch (Exception e) {
				}
				report(state);
			}
		}.start();
	}

	private void report(final int state) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (released)
					return;
				loading = false;
				for (EventListener listener : listeners)
					listener.onLoadingChanged(false);
				for (EventListener listener : listeners)
					listener.onPlayerStateChanged(playWhenReady, state);
				ready = state == STATE_READY;
				if (ready && playWhenReady)
					end();
			}
		});
	}

	private void end() {
		ready = false;
		for (EventListener listener : listeners)
			listener.onPlayerStateChanged(playWhenReady, STATE_ENDED);
	}

	public void stop() {
		loading = false;
	}

	public void release() {
		released = true;
		listeners.clear();
	}
}
