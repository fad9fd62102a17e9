/*
 * Performs one request on its own thread and reports each stage to a NetworkRequestListener. The
 * URL constructor builds a GET with the parameters in the query, or a POST with them as a form
 * body, turns caching off, then reads the whole response into a ByteArrayBuffer while reporting
 * progress. The listener-only constructor reads the bundled asset new_data.xml instead. On the
 * worker, the listener calls come in the order response code, progress per chunk, raw response,
 * finish; any exception, including one thrown by the listener, ends the run with requestDidFailed.
 * The constructor creates the thread and send() starts it.
 */
package com.ralravia.septjoursshared.network;

import android.util.Log;

import com.ralravia.septjoursshared.TV5Application;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.http.util.ByteArrayBuffer;

public class NetworkRequest {

	private Thread connectionThread;

	private NetworkRequestListener listener;

	private String urlString;
	private String httpMethod;
	private LinkedHashMap<String, String> parameters;
	/**
	 * Taken from the response; it is -1 when the length is unknown, and the asset constructor
	 * never sets it, so progress there stays 0.
	 */
	private int contentLength;
	/**
	 * Bytes read so far; the worker thread writes it and getProgress() reads it.
	 */
	private long totalLengthReceived;

	public NetworkRequest(NetworkRequestListener listener) {
		setListener(listener);

		final NetworkRequest request = this;

		connectionThread = new Thread() {
			public void run() {
				try {

					// Reads the app's bundled asset rather than a URL, so urlString and httpMethod
					// stay null.
					InputStream inputStream = TV5Application.getInstance().getAssets().open("new_data.xml");
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

					ByteArrayBuffer rawResponse = new ByteArrayBuffer(50);

					byte[] data = new byte[1024];
					int readBytes = 0;

					while ((readBytes = bufferedInputStream.read(data)) != -1) {
						setTotalLengthReceived(getTotalLengthReceived() + readBytes);
						rawResponse.append(data, 0, readBytes);
						if (getListener() != null) {
							getListener().requestDidProgress(request, getProgress());
						}
					}
					bufferedInputStream.close();
					handleResponseData(rawResponse);
					if (getListener() != null) {
						getListener().requestDidFinishLoading(request);
					}

				} catch (Exception e) {
					if (getListener() != null) {
						getListener().requestDidFailed(request, e);
					}
				}
			}
		};
	}

	public NetworkRequest(String urlString, String httpMethod, LinkedHashMap<String, String> parameters,
			NetworkRequestListener listener) {
		Log.d("Request", urlString);

		setUrlString(urlString);
		setHttpMethod(httpMethod);
		setParameters(parameters);
		setListener(listener);

		final NetworkRequest request = this;

		connectionThread = new Thread() {
			public void run() {
				try {
					Log.d("NetworkRequest", "Start : " + request.getUrlString());

					// For POST the parameters go in the body, so only other methods get them in
					// the query; the result then passes through routedUrl.
					URL url = new URL(routedUrl((getHttpMethod().equals("POST")) ? request.getUrlString() : NetworkRequest
							.serializeUrl(request.getUrlString(), request.getParameters())));

					URLConnection urlConnection = url.openConnection();
					urlConnection.setDefaultUseCaches(false);
					urlConnection.setUseCaches(false);
					// Turns off the connection's cache and asks through headers for a fresh
					// response.
					urlConnection.setRequestProperty("Cache-Control", "max-age=0,no-cache");
					urlConnection.setRequestProperty("Pragma", "no-cache");

					if (getHttpMethod().equals("POST")) {
						// a request body can only be written once output is enabled
						urlConnection.setDoOutput(true);
						OutputStreamWriter streamWriter = new OutputStreamWriter(urlConnection.getOutputStream());
						// the body is the query without its leading "?"
						streamWriter.write(NetworkRequest.serializeParameters(request.getParameters()).replaceFirst("^\\?", ""));
						streamWriter.flush();
						streamWriter.close();
					}

					urlConnection.connect();

					// getContentLength() returns -1 when the server sends no length, and
					// getProgress() treats that as unknown.
					request.setContentLength(urlConnection.getContentLength());

					// requestDidReceiveResponse is only called for HTTP connections, not for other
					// URL schemes.
					if (urlConnection instanceof HttpURLConnection) {
						if (getListener() != null) {
							getListener().requestDidReceiveResponse(request,
									((HttpURLConnection) urlConnection).getResponseCode());
						}
					}

					// For an HttpURLConnection, an error status makes this throw an IOException,
					// which ends in requestDidFailed.
					InputStream inputStream = urlConnection.getInputStream();
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

					ByteArrayBuffer rawResponse = new ByteArrayBuffer(50);

					byte[] data = new byte[1024];
					int readBytes = 0;

					while ((readBytes = bufferedInputStream.read(data)) != -1) {

						setTotalLengthReceived(getTotalLengthReceived() + readBytes);
						rawResponse.append(data, 0, readBytes);
						if (getListener() != null) {
							getListener().requestDidProgress(request, getProgress());
						}
					}
					bufferedInputStream.close();
					// The full body goes to the listener before requestDidFinishLoading, so a
					// listener that stores it, as Download does, has finished writing before it is
					// told of success.
					handleResponseData(rawResponse);
					if (getListener() != null) {
						getListener().requestDidFinishLoading(request);
					}

				} catch (Exception e) {
					if (getListener() != null) {
						getListener().requestDidFailed(request, e);
					}
				}
			}
		};
	}

	/**
	 * A Thread starts only once, so a second send() throws IllegalThreadStateException.
	 * requestLoading runs on the caller's thread, before the worker begins.
	 */
	public void send() {
		if (getListener() != null) {
			getListener().requestLoading(this);
		}

		connectionThread.start();
	}

	/**
	 * Fraction of the body received, e.g. 512 of 2048 bytes gives 0.25; 0 while the length is
	 * unknown.
	 */
	public float getProgress() {
		return getContentLength() > 0 ? ((float) this.totalLengthReceived / (float) getContentLength()) : 0;
	}

	public void handleResponseData(ByteArrayBuffer rawResponse) {
		if (getListener() != null) {
			getListener().requestDidLoadRawResponse(this, rawResponse);
		}
	}

	// Utils
	public static String serializeParameters(LinkedHashMap<String, String> parameters) {
		String serializedParameters = "";
		if (parameters != null) {
			for (Iterator<String> keysEnumerator = parameters.keySet().iterator(); keysEnumerator.hasNext();) {
				String key = keysEnumerator.next();
				try {
					// Each pair is UTF-8 URL-encoded and prefixed with ? for the first and &
					// after, e.g. {q: "a b", n: "1"} gives ?q=a+b&n=1. Null or empty parameters
					// give an empty string, and a pair whose encoding throws is left out.
					serializedParameters += ((serializedParameters.length() == 0) ? "?" : "&")
							+ URLEncoder.encode(key, "UTF-8") + "="
							+ URLEncoder.encode(parameters.get(key), "UTF-8");
				} catch (Exception e) {
				}
			}
		}
		return serializedParameters;
	}

	public static String serializeUrl(String baseUrl, LinkedHashMap<String, String> parameters) {
		return baseUrl.concat(NetworkRequest.serializeParameters(parameters));
	}

	/**
	 * With the system property "septjours.server" set (for example http://127.0.0.1:8089), its
	 * scheme and host replace those of the url; unset, the url is used as written.
	 */
	public static String routedUrl(String url) {
		String server = System.getProperty("septjours.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
	}

	// Accesors
	public NetworkRequestListener getListener() {
		return listener;
	}

	public void setListener(NetworkRequestListener listener) {
		this.listener = listener;
	}

	public String getUrlString() {
		return urlString;
	}

	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public LinkedHashMap<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(LinkedHashMap<String, String> parameters) {
		this.parameters = parameters;
	}

	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}

	public long getTotalLengthReceived() {
		return totalLengthReceived;
	}

	public void setTotalLengthReceived(long totalLengthReceived) {
		this.totalLengthReceived = totalLengthReceived;
	}
}
