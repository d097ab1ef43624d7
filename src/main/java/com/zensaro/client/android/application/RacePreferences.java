package com.zensaro.client.android.application;

import android.content.SharedPreferences;

public interface RacePreferences {
	/**
	 * Fallbacks returned by the unit getters in RacePreferencesImpl when nothing is stored.
	 */
	String DEFAULT_LARGE_DISTANCE_UNIT = "nautmile";
    String DEFAULT_SMALL_DISTANCE_UNIT = "metres";
    String DEFAULT_SPEED_UNIT = "knots";
    String DEFAULT_DECLINATION_UNIT = "truenorth";
    /**
     * Must name a Theme constant, because stored theme text is resolved with Theme.valueOf.
     */
    String DEFAULT_THEME = "REGATTA";

	/**
	 * Load app preferences from disk into application
	 * @return true if the preferences were loaded
	 */
	boolean loadPreferences();
	
	/**
	 * Boolean setter
	 * @param key
	 * @param value
	 * @return
	 */
	boolean savePreference(String key, boolean value);
	
	
    /**
     * ThemeSetter reads this same key by literal; the stored value must name a Theme constant or
     * valueOf throws.
     */
    String THEME_KEY = "zensaro_theme";
    String IS_RACING = "is_racing";
    String CONDITIONS_AGREED = "conditions_agreed";
    String WIZARD_COMPLETED = "wizard_completed";
    /**
     * RacePreferencesImpl stores this offset as text and parses it as a double.
     */
    String START_TIME_OFFSET = "start_time_offset";
    /**
     * Read as an int, defaulting to 2 when unset.
     */
    String LOCATION_FORMAT = "location_format";
    /**
     * These defaults are strings, so callers must parse them before use.
     */
    String DEFAULT_WAYPOINT_CREATE_GPS_ACCURACY = "15";
    String DEFAULT_AUTO_MARK_PROXIMITY = "50";

    String WAYPOINT_CREATE_GPS_ACCURACY_PREF_KEY = "waypoint_create_gps_accuracy";
	String AUTO_MARK_PROXIMITY_PREF_KEY = "auto_mark_proximity";

	String PEBBLE_WATCH_ENABLED = "pebble_watch_enabled";
	String PEBBLE_WATCH_AUTOSTART_WATCH_APP = "pebble_watch_autostart_watch_app";
	String PEBBLE_WATCH_UPDATE_FREQUENCY = "pebble_watch_update_frequency";

	/**
	 * String setter
	 * @param key
	 * @param value
	 * @return
	 */
	boolean savePreference(String key, String value);
	
	/**
	 * Integer setter
	 * @param key
	 * @param value
	 * @return
	 */
	boolean savePreference(String key, int value);
	
	/**
	 * Long setter; RacePreferencesImpl returns whether the commit succeeded.
	 */
	boolean savePreference(String key, long value);

	/**
	 * Return the underlying shared preferences
	 * @return
	 */
	SharedPreferences getPreferences();


	/**
	 * Return Race Unique id
	 * @return
	 */
	String getRaceUuid();

	/**
	 * SMALL DISTANCE UNIT
	 * @return
	 */
	String getSmallDistanceUnit();
	
	/**
	 * LARGE DISTANCE UNIT
	 * @return
	 */
	String getLargeDistanceUnit();

	/**
	 * SPEED UNIT
	 * @return
	 */
	String getSpeedUnit();

	/**
	 * Returns user specific start time offset in milliseconds
	 * @return
	 */
	double getStartTimeOffsetMillis();
	
	/**
	 * Persist Current Preferences to disk
	 */
	void savePreferences();
	/**
	 * Check status of "Keep screen ON"
	 * @return
	 */
	boolean isKeepScreenOn();

	/**
	 * Check status of "Show on lock screen"
	 * @return
	 */
	boolean isScreenLockOn();

	/**
	 * Check if the first run wizard was completed
	 * @return
	 */
	boolean isFirstRunCompleted();

	/**
	 * Check if user accepted eula
	 * @return
	 */
	boolean hasAcceptedEula();

	
	/**
	 * Get current declination viewing unit
	 * @return
	 */
	String getDeclinationUnit();

    /**
     * Get the current location format
     * @return
     */
    int getLocationFormat();



}
