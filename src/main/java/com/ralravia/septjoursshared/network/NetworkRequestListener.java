/*
 * Callbacks a NetworkRequest makes: requestLoading on the sender's thread, and the rest on its
 * worker thread in the order response, progress, raw response, finish, or failed on any exception.
 */
package com.ralravia.septjoursshared.network;

import org.apache.http.util.ByteArrayBuffer;

public interface NetworkRequestListener {
	public void requestLoading(NetworkRequest networkRequest);

	public void requestDidReceiveResponse(NetworkRequest networkRequest, int statueCode);

	public void requestDidProgress(NetworkRequest networkRequest, float progress);

	public void requestDidFailed(NetworkRequest networkRequest, Exception exception);

	public void requestDidLoadRawResponse(NetworkRequest networkRequest, ByteArrayBuffer rawResponse);

	public void requestDidFinishLoading(NetworkRequest networkRequest);
}
