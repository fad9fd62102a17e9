/*
 * Callbacks a Download makes to each registered listener, on its request's worker thread.
 */
package com.ralravia.septjoursshared.network;

public interface DownloadListener {
	public void downloadDidProgress(Download download, float progress);

	public void downloadDidFailed(Download download, Exception exception);

	public void downloadDidSucceed(Download download);
}
