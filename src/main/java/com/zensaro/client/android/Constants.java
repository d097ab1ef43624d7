/*
 * Chooses the analytics key a build reports under: getLocalyticsApiKey returns one of two fixed
 * keys according to the debug flag, and the class cannot be instantiated.
 */
package com.zensaro.client.android;

/**
 * Keys of the outside services the app reports to.
 */
public final class Constants {

    private static final String LOCALYTICS_API_KEY = "race-manager-release";
    private static final String LOCALYTICS_DEBUG_API_KEY = "race-manager-debug";

    private Constants() {
    }

    /**
     * Debug builds report under a key of their own, so they don't mix with the users' data.
     */
    public static String getLocalyticsApiKey(boolean debug) {
        return debug ? LOCALYTICS_DEBUG_API_KEY : LOCALYTICS_API_KEY;
    }
}
