/*
 * Sends GET and POST requests and reports each outcome through a WebResponseCallback.
 */
package com.zensaro.client.android.webapi;

public interface WebRequestFetcher {

	void doWebRequest(String req, WebResponseCallback callback);

	void doWebPost(String url, String payload, WebResponseCallback callback);
	
}
