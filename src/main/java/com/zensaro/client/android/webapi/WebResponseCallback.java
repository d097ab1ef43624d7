/*
 * Receives the outcome of a request: verified, unverified, bad URL, hashing failure, or HTTP
 * error.
 */
package com.zensaro.client.android.webapi;

public interface WebResponseCallback {
	void valid(String res, String hmac);
	void invalidHmac(String res, String hmac);
	void invalidUrl(String url);
	void shaError(String out);
	void httperror(Throwable cause);
	void httperror();
}
