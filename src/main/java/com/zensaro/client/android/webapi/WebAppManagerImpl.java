/*
 * Implements WebAppManager so that both value-returning overloads give null and the callback
 * overload returns without calling its callback, so callers here must be ready for a null result.
 */
package com.zensaro.client.android.webapi;

import com.zensaro.client.android.model.AndroidRace;

public class WebAppManagerImpl implements WebAppManager {

    public void runJSONParser(WaypointJsonWebResponseCallback callback,
                              WebRequestFetcher wrf, String url, double latitude, double longitude, int accuracy) {

    }

    public BaseUrlJsonResponse runJSONParser(WebRequestFetcher wrf, String url) {

        return null;
    }

    public AndroidRace runJSONParser(WebRequestFetcher wrf, String url,
                                     String raceid) {
        return null;
    }


}
