/*
 * Adds to WebResponseCallback a hook that receives a parsed WaypointJsonResponse.
 */
package com.zensaro.client.android.webapi;

import com.zensaro.model.WaypointJsonResponse;

public interface RaceJsonWebResponseCallback extends WebResponseCallback {
    public void response(WaypointJsonResponse response);
}
