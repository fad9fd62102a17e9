/*
 * Entries are keyed by URL, so asking for a URL that is already queued adds a listener instead of
 * starting a second download. The manager registers itself as a listener of every download it
 * creates. On each success or failure it advances the queue again.
 */
package com.ralravia.septjoursshared.network;

import com.ralravia.septjoursshared.TV5Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Runs queued downloads one at a time in insertion order and serves finished ones from the cache
 * directory. The queue is read and changed under the manager's lock, by callers and by the
 * downloads' threads alike.
 */
public class DownloadManager implements DownloadListener {
	public static final int DOWNLOAD_MAX_FAILED_RETRY = 3;

	private static DownloadManager instance = null;
	/**
	 * Insertion-ordered: only the first entry is ever started, and a failed entry that is requeued
	 * goes back to the end.
	 */
	private LinkedHashMap<String, Download> downloads = new LinkedHashMap<String, Download>();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	private DownloadManager() {
	}

	/**
	 * Returns the cached bytes when no download for url is queued and its cache file exists;
	 * otherwise it returns null and the listener learns the result later through its callbacks.
	 */
	public synchronized ByteArrayBuffer get(String url, DownloadListener listener) {
		Download download = downloads.get(url);
		if (download != null) {
			download.addListener(listener);
		} else {
			File cacheFile = new File(TV5Application.getInstance().getApplicationContext().getCacheDir(),
					Download.fileNameForUrl(url));
			if (cacheFile.exists()) {
				FileInputStream fileInputStream = null;
				try {
					fileInputStream = new FileInputStream(cacheFile);
					ByteArrayBuffer data = new ByteArrayBuffer(50);
					byte[] buffer = new byte[1024];
					int readBytes = 0;
					
					while ((readBytes = fileInputStream.read(buffer)) != -1) {
						data.append(buffer, 0, readBytes);
					}
					
					fileInputStream.close();
					return data;
				} catch (IOException e) {
					try {
						if (fileInputStream != null)
							fileInputStream.close();
					} catch (IOException closing) {
					}
					addDownloadAtUrl(url, listener);
				}
			} else {
				addDownloadAtUrl(url, listener);
			}
		}
		return null;
	}
	
	public boolean hasDownloaded(String url) {
		File cacheFile = new File(TV5Application.getInstance().getApplicationContext().getCacheDir(),Download.fileNameForUrl(url));
		return cacheFile.exists();
	}

	private void addDownloadAtUrl(String url, DownloadListener listener) {
		Download download = new Download(url, listener);
		// Added after the caller's listener, so the caller is notified before the manager advances
		// the queue.
		download.addListener(this);
		downloads.put(url, download);
		processDownloads();
	}

	private synchronized void processDownloads() {
		if (downloads.size() != 0) {
			Map.Entry<String, Download> firstDownloadEntry = downloads.entrySet().iterator().next();
			// An IN_PROGRESS head ends the pass; otherwise the head is dropped, requeued or
			// started, and the pass repeats. Starting sets IN_PROGRESS synchronously through
			// requestLoading, which stops the recursion.
			if (firstDownloadEntry != null && firstDownloadEntry.getValue().getDownloadState() != DownloadState.IN_PROGRESS) {

				if (firstDownloadEntry.getValue().getDownloadState() == DownloadState.SUCCESSFUL) {
					downloads.remove(firstDownloadEntry.getKey());
				} else if (firstDownloadEntry.getValue().getDownloadState() == DownloadState.FAILED) {
					downloads.remove(firstDownloadEntry.getKey());
					// Sends are counted by start(), so with a limit of 3 a download that keeps
					// failing is sent 4 times: it is requeued after sends 1 to 3 and dropped when
					// the 4th fails.
					if (firstDownloadEntry.getValue().getRequestSentCount() <= DOWNLOAD_MAX_FAILED_RETRY) {
						firstDownloadEntry.getValue().setDownloadState(DownloadState.NOT_STARTED);
						downloads.put(firstDownloadEntry.getValue().getUrl(), firstDownloadEntry.getValue());
					}
				} else {
					firstDownloadEntry.getValue().start();
				}
				processDownloads();
			}
		}
	}

	// DownloadListener
	public void downloadDidProgress(Download download, float progress) {
	}

	@Override
	public void downloadDidFailed(Download download, Exception exception) {
		processDownloads();
	}

	@Override
	public void downloadDidSucceed(Download download) {
		processDownloads();
	}
}
