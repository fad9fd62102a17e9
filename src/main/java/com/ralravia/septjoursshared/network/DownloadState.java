/*
 * Lifecycle states of a Download, read by DownloadManager to schedule its queue.
 */
package com.ralravia.septjoursshared.network;

enum DownloadState {
	NOT_STARTED,
	IN_PROGRESS,
	SUCCESSFUL,
	FAILED,
	UNKNOW
}
