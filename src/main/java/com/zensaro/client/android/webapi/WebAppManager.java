/*
 * Declares three runJSONParser overloads over a WebRequestFetcher and a URL: one yields a
 * BaseUrlJsonResponse, one yields an AndroidRace by race id, and one takes a position and accuracy
 * and answers through a callback.
 */
package com.zensaro.client.android.webapi;

import com.zensaro.client.android.model.AndroidRace;

public interface WebAppManager {

	BaseUrlJsonResponse runJSONParser(WebRequestFetcher wrf, String url);

	AndroidRace runJSONParser(WebRequestFetcher wrf, String rooturl,
			String raceid);

	void runJSONParser(WaypointJsonWebResponseCallback callback,
			WebRequestFetcher wrf, String url, double latitude, double longitude, int accuracy);


}
