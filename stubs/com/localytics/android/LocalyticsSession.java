/*
 * Stand-in for the Localytics analytics session, a service that cannot be had here. It sends
 * nothing anywhere: it writes the session's events to the Android log, so the app's calls run.
 */
package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class LocalyticsSession {

    private static final String TAG = "Localytics";

    private final String apiKey;

    /**
     * The context is ignored here; Localytics uses it to keep session data on the device.
     */
    public LocalyticsSession(Context context, String apiKey) {
        this.apiKey = apiKey;
    }

    public void open() {
        Log.d(TAG, "open session " + apiKey);
    }

    public void close() {
        Log.d(TAG, "close session " + apiKey);
    }

    public void upload() {
        Log.d(TAG, "upload: nothing is sent by this stand-in");
    }

    public void tagEvent(String event) {
        tagEvent(event, null);
    }

    public void tagEvent(String event, Map<String, String> attributes) {
        Log.d(TAG, "event " + event + (attributes == null ? "" : " " + attributes));
    }
}
