/*
 * Fetches one URL with a GET NetworkRequest and stores the body in the app's cache directory,
 * under a file name derived from the URL. As the request's listener it turns request callbacks
 * into a DownloadState and relays progress, failure and success to its own listeners, all on the
 * request's worker thread. The body is written to the cache file before success is announced, so a
 * listener told of success can read the file. Each start() makes a fresh request and counts the
 * send, and DownloadManager uses that count to limit retries.
 */
package com.ralravia.septjoursshared.network;

import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class Download implements NetworkRequestListener {
	private NetworkRequest networkRequest;
	private DownloadState downloadState = DownloadState.NOT_STARTED;
	/**
	 * Incremented by each start(); DownloadManager requeues a failed download only while this
	 * count is at most DOWNLOAD_MAX_FAILED_RETRY.
	 */
	private int requestSentCount = 0;

	// Listeners may be added by callers while the download's thread reports to them.
	private CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	private String url;

	public Download(String url, DownloadListener listener) {
		this.url = url;

		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void start() {
		// A new request is built on every call because a request's thread can start only once;
		// this is what lets a failed download be started again.
		networkRequest = new NetworkRequest(url, "GET", null, this);
		networkRequest.send();

		setRequestSentCount(getRequestSentCount() + 1);

	}

	public float getProgress() {
		return (networkRequest != null) ? networkRequest.getProgress() : 0;
	}

	// NetworkRequestListener
	public void requestLoading(NetworkRequest networkRequest) {
		// Runs inside send() on the caller's thread, so the state is already IN_PROGRESS when
		// start() returns.
		setDownloadState(DownloadState.IN_PROGRESS);
	}

	public void requestDidReceiveResponse(NetworkRequest request, int statusCode) {
	}

	public void requestDidProgress(NetworkRequest networkRequest, float progress) {
		Iterator<DownloadListener> listenersIterator = listeners.iterator();
		while (listenersIterator.hasNext()) {
			listenersIterator.next().downloadDidProgress(this, getProgress());
		}
	}

	public void requestDidFailed(NetworkRequest networkRequest, Exception exception) {
		setDownloadState(DownloadState.FAILED);

		Iterator<DownloadListener> listenersIterator = listeners.iterator();
		while (listenersIterator.hasNext()) {
			listenersIterator.next().downloadDidFailed(this, exception);
		}
	}

	public void requestDidLoadRawResponse(NetworkRequest networkRequest, ByteArrayBuffer rawResponse) {
		File cacheFile = new File(TV5Application.getInstance().getApplicationContext().getCacheDir(),
				fileNameForUrl(this.url));
		FileOutputStream fileOutputStream = null;

		try {
			// If the file already exists it is left as it is and nothing is written.
			if (cacheFile.createNewFile()) {
				// only the filled part of the buffer holds response data
				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(rawResponse.buffer(), 0,
						rawResponse.length());
				fileOutputStream = new FileOutputStream(cacheFile);

				byte[] data = new byte[1024];
				int currentLength = 0;
				while ((currentLength = byteArrayInputStream.read(data)) > 0) {
					fileOutputStream.write(data, 0, currentLength);
				}
				// clean up
				fileOutputStream.flush();
				fileOutputStream.close();
			}
		} catch (IOException e) {
			// A file that could not be written is not kept as cached data, and the request fails.
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException closing) {
			}
			cacheFile.delete();
			throw new IllegalStateException(e);
		}
	}

	public void requestDidFinishLoading(NetworkRequest networkRequest) {
		setDownloadState(DownloadState.SUCCESSFUL);

		Iterator<DownloadListener> listenersIterator = listeners.iterator();
		while (listenersIterator.hasNext()) {
			listenersIterator.next().downloadDidSucceed(this);
		}
	}

	// Utils
	public static String fileNameForUrl(String url) {
		String extension = "";

		// Only a dot in the last part of the path starts an extension, not one of the host.
		int i = url.lastIndexOf('.');
		if (i > 0 && i > url.lastIndexOf('/'))
			extension = url.substring(i + 1);

		// The name is Utils.md5Hash of the full URL plus a dot and the extension, e.g. <hash>.png,
		// or <hash>. when the extension is empty.
		return Utils.md5Hash(url).concat("." + extension);
	}

	public static String cachePathForUrl(String url) {
		return TV5Application.getInstance().getApplicationContext().getCacheDir() + "/" + fileNameForUrl(url);
	}

	public DownloadState getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(DownloadState downloadState) {
		this.downloadState = downloadState;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRequestSentCount() {
		return requestSentCount;
	}

	public void setRequestSentCount(int requestSentCount) {
		this.requestSentCount = requestSentCount;
	}

	public void addListener(DownloadListener listener) {
		// Duplicates are skipped, so each listener is notified once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}
}
