package com.zensaro.client.android.application;

import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * RaceLocationManagerImpl is a concrete implementation of the RaceLocationManager interface which handles
 * our access to the Android Location Service.
 */
public class RaceLocationManagerImpl implements GpsStatusInfo, RaceLocationManager {
	private static final String TAG = "RaceLocationManagerImpl";
	private Context ctx;
	private LocationManager lm;
	private Collection<RaceUpdateListener> raceUpdateListeners;
	private GnssStatus.Callback gpsListener;
	private RaceManagerApplication app;
	/**
	 * mLastLocationEvent is the latest location of any quality. mLastValidLocation is only the
	 * latest one received while a fix was held.
	 */
	Location mLastLocationEvent;
	long mLastLocationMillis;
	boolean isGPSFix;
	private Location mLastValidLocation;
	private long mLastValidLocationMillis;

	public RaceLocationManagerImpl(RaceManagerApplication racemanagerApplication, Context context) {
		app = racemanagerApplication;
		ctx = context;

	}

	@Override
	public int getAverageBearing() {
		return 0;
	}

	@Override
	public Location getLastLocation() {
		// Returns a valid fix only if it is under 60 seconds old, otherwise null. elapsedRealtime
		// keeps counting through sleep and ignores wall clock changes.
		return SystemClock.elapsedRealtime() - mLastValidLocationMillis < 60 * 1000 ? mLastValidLocation : null;
	}

	/**
	 * This method is called when a new Location is reported by the Android Location Service
	 */
	public void onLocationChanged(Location location) {
		if (location != null) {
			// Stored as elapsedRealtime so the freshness checks are unaffected by the user
			// changing the clock.
			mLastLocationMillis = SystemClock.elapsedRealtime();
			Calendar rightNow = Calendar.getInstance();
			rightNow.setTimeInMillis(location.getTime());
			Log.d(TAG, "Time of location is: " + rightNow.getTime().toString());
			mLastLocationEvent = location;

			// Only locations received while a fix is held become the last valid location and reach
			// listeners and the race manager. Without a fix they only update mLastLocationEvent.
			if (isGPSFix()) {
				mLastValidLocation = location;
				mLastValidLocationMillis = mLastLocationMillis;
				notifyRaceUpdateListeners();
				app.getRaceManager().addLocation(location);
			}
		}
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Race activities must register themselves via this method in order to
	 * listen for location updates
	 * 
	 * @param rActivity
	 *            - the listener requesting to be notified when new location data is available
	 */
	public void registerActivityAsListener(RaceUpdateListener rActivity) {
		// if the Collection has not yet been instantiated, then do so here
		if (raceUpdateListeners == null) {
			raceUpdateListeners = new ArrayList<RaceUpdateListener>();
		}

		// A listener that is already registered is ignored, so repeated registration neither
		// duplicates callbacks nor requests updates again.
		if (raceUpdateListeners.contains(rActivity) == false) {
			LocationManager lm = getLocationManager();
			if (gpsListener == null) {
				// Android 7 and later report the GPS status through GnssStatus; its events feed the
				// same fix check as the GpsStatus events did.
				gpsListener = new GnssStatus.Callback() {

					@Override
					public void onSatelliteStatusChanged(GnssStatus status) {
						onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
					}

					@Override
					public void onFirstFix(int ttffMillis) {
						onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
					}

					public void onGpsStatusChanged(int event) {
						if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS || event == GpsStatus.GPS_EVENT_FIRST_FIX) {
							if (mLastLocationEvent != null) {
								isGPSFix = (SystemClock.elapsedRealtime() - mLastLocationMillis) < 3000
										&& mLastLocationEvent.hasAccuracy() && mLastLocationEvent.getAccuracy() > 0;
							}
						} else if (event == GpsStatus.GPS_EVENT_FIRST_FIX) {
							isGPSFix = true;
						}
					}
				};
			}
			raceUpdateListeners.add(rActivity);

			// Now that there is at least one listening activity, we should actually be retrieving data
			// Typically, even though we could have multiple listening activities, we should only have one
			// Despite this an Iterator loop will later be used to notify all listeners.
			if (raceUpdateListeners.size() >= 1) {
				// Minimum time of 10 ms and distance of 0 deliver practically every GPS fix.
				// Requesting again with the same listener replaces the earlier request.
				lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, this);
				lm.registerGnssStatusCallback(gpsListener);
			}

			Log.d(TAG, "added listener " + rActivity.toString() + " (" + raceUpdateListeners.size() + " still listening)");
		}
	}

	/**
	 * This method captures the Location Manager, and will request one from the Android Location Service if/when necessary
	 * 
	 * @return the LocationManager, by whatever means necessary
	 */
	public LocationManager getLocationManager() {
		if (lm == null) {
			Log.d(TAG, "Requesting location manager");
			// Obtained lazily on first use, so ctx must be set by then.
			lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		}
		return lm;
	}

	/**
	 * Manage stopping and starting updates
	 * 
	 * @param rActivity
	 *            activity to stop listening to updates from
	 */
	public void unRegisterActivityAsListener(RaceUpdateListener rActivity) {
		if (raceUpdateListeners != null && rActivity != null) {
			if (raceUpdateListeners.contains(rActivity)) {
				raceUpdateListeners.remove(rActivity);
				Log.d(TAG, "removed listener" + rActivity.toString() + " (" + raceUpdateListeners.size() + " still listening)");
			}
		}

		// Even if there isnt a Collection of RaceUpdateListeners
		// we should still shutdown if we can
		LocationManager lm = getLocationManager();
		// Location updates and the watcher service stop only when no listener remains, including
		// when none ever registered.
		if (raceUpdateListeners == null || raceUpdateListeners.size() == 0) {
			lm.unregisterGnssStatusCallback(gpsListener);
			lm.removeUpdates(this);
			app.stopRaceWatcherService();
		}
	}

	/**
	 * This method is another pub/sub. It propogates an update of availablle location info to everyone listening for it
	 */
	public void notifyRaceUpdateListeners() {
		if (raceUpdateListeners != null) {
			for (RaceUpdateListener listener : new ArrayList<RaceUpdateListener>(raceUpdateListeners)) {
				listener.onRaceUpdate();
			}
		}
	}

	/**
	 * Indicates whether the GPS can provide good enough signal
	 * 
	 * @return true if a recent location was received with usable or no accuracy information
	 */
	public boolean isGPSFix() {
		boolean retVal = false;
		if (mLastLocationEvent != null) {
			// A fix needs a location under 3 seconds old that has positive accuracy or no accuracy
			// at all. E.g. a location 4 seconds old is never a fix.
			if (SystemClock.elapsedRealtime() - mLastLocationMillis < 3000 && (mLastLocationEvent.hasAccuracy() && mLastLocationEvent.getAccuracy() > 0)) {
				retVal = true;
			} else if (SystemClock.elapsedRealtime() - mLastLocationMillis < 3000 && !mLastLocationEvent.hasAccuracy()) {
				retVal = true;
			}
		}
		return retVal;
	}

	@Override
	public long getElapsedSinceLocation() {
		// Truncated to whole seconds, e.g. 2999 ms gives 2. Before any location arrives this
		// counts from boot.
		return (SystemClock.elapsedRealtime() - mLastLocationMillis) / 1000;
	}

	@Override
	public boolean isGpsLocationEnabled() {
		LocationManager lm = getLocationManager();
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public boolean isGsmLocationEnabled() {
		LocationManager lm = getLocationManager();
		return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	@Override
	public Intent getLocationPreferencesIntent() {
		return new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	}

	@Override
	public Location getAnyLocation() {
		// Falls back from the last valid fix to the system's last known GPS location, then the
		// network one. The result may be stale or coarse, and null when none exist.
		if (mLastValidLocation != null) {
			return mLastValidLocation;
		} else if (getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER) != null) {
			return getLocationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} else if (getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
			return getLocationManager().getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else {
			return null;
		}
	}
}
