/*
 * Stand-in for the Crashlytics crash-reporting service, which cannot be had here. It sends
 * nothing anywhere: it only writes what it is given to the Android log, so the app's calls run.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /**
     * Installs no uncaught-exception handler here, unlike Crashlytics, which records crashes
     * itself.
     */
    public static void start(Context context) {
        Log.i(TAG, "crash reporting stand-in started for " + context.getPackageName());
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "exception reported", throwable);
    }
}
