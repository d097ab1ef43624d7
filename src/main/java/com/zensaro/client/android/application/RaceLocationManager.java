package com.zensaro.client.android.application;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * RaceLocationManager is the interface for tracking the Android Location Service.
 * 
 * RaceLocationManagerImpl is an example of a concrete implementation of this
 * interface.
 *
 */
public interface RaceLocationManager extends LocationListener, RaceUpdateManager {

	LocationManager getLocationManager();

	public abstract boolean isGPSFix();

	public abstract Location getAnyLocation();

	/**
	 * Implementations return only a recent valid fix, or null, so callers must handle null.
	 */
	public abstract Location getLastLocation();

	/**
	 * Whole seconds since the last location update.
	 */
	public abstract long getElapsedSinceLocation();

	public abstract int getAverageBearing();
}
