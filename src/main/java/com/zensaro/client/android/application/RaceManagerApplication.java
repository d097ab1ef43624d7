/*
 * Declares the application-wide contract that activities and services use to reach shared state:
 * database access, the race manager, location and preference helpers, racing start and stop,
 * notifications, analytics metrics, web API settings, version data and the clock offsets between
 * GPS, local and web time. The implementation builds one instance of each helper and hands the
 * same one back on every call, so callers fetch helpers through these getters instead of creating
 * their own.
 */
package com.zensaro.client.android.application;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.localytics.android.LocalyticsSession;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.util.RaceEventLogger;
import com.zensaro.client.android.util.StartTimer;
import com.zensaro.client.android.webapi.WebAppManager;

import java.net.URL;
import java.util.Map;

public interface RaceManagerApplication {

    void updateRaceCount();
    /**
     * Returns a cached count plus one, and only updateRaceCount refreshes that count, so call it
     * first after races have been added or renamed.
     */
    int getNextRaceCount();
    void updateWaypointCount();
    /**
     * Returns a cached total that updateWaypointCount or requeryWaypointCount refreshes, not a
     * live database query.
     */
    int getTotalWayPointCount();
    void requeryWaypointCount();
    void recreateAllTables();
    Cursor getAllFilteredWayPoints();

    
	/**
     * Get database utility.
     * @return database utility
     */
    DbUtility getDB();

    
    /**
     * Get the race manager. Gets the manager from the internal field where it's stored or creates it if it is null.
     */
    RaceManager getRaceManager();
    RaceLocationManager getRaceLocationManager();
    RacePreferences getRacePreferences();
    GpsStatusInfo getGpsStatusInfo();

    /**
     * Get the context of the application
     *
     */
    Context getContext();
    
    /**
     * Start racing
     *
     */
    void startRacing();
    
    /**
     * Stop racing
     *
     */
    void stopRacing();
    /**
     * Reports the in-memory flag that startRacing sets and stopRacing clears.
     */
    boolean isRacing();
    void addMetric(String key, float value);
    Map<String, String> getMetrics();

    void showNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText);
    void cancelNotification();
    void showSharingNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, boolean ongoing);
    void cancelSharingNotification();
    void showToast(String text, int duration);
    void onCreate();
    void onTerminate();
    WebAppManager getWebAppManager();
    void showNewRaceStubNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, Intent intent);
    void addRaceStub(String shortId, String senderAddress);
    URL getWebApiUrl();
    void setWebApiUrl(URL newUrl);
    LocalyticsSession getLocalyticsSession();
    String getHmacKey();
    int getRaceStatus(String raceId);
    
    int getVersionNumber();
    String getVersionName();
    int getDebugStatusResId();
    boolean hasAcceptedEula();
    boolean isDebugBuild();
    void startRaceWatcherService();
    void stopRaceWatcherService();
    /**
     * The two offsets are plain stored doubles; the implementation applies no conversion when
     * setting or reading them.
     */
    void setGpsToLocalTimeOffset(double gpsToLocalTimeOffset);
    double getGpsToLocalTimeOffset();
    void setGpsToWebTimeOffset(double gpsToWebTimeOffset);
    double getGpsToWebTimeOffset();
    StartTimer getStartTimer();
    void setStartTimer(StartTimer startTimer);

    RaceEventLogger getRaceEventLogger();
    PebbleUpdateManager getPebbleUpdateManager();
}
