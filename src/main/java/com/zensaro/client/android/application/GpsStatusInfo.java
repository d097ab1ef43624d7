/*
 * Reports whether GPS and network location are enabled, and gives an intent for the location
 * settings screen.
 */
package com.zensaro.client.android.application;

import android.content.Intent;

public interface GpsStatusInfo {
	public static final int GPS_PREFRENCES = 1000;

	public abstract boolean isGpsLocationEnabled();

	public abstract boolean isGsmLocationEnabled();

	public abstract Intent getLocationPreferencesIntent();

}
