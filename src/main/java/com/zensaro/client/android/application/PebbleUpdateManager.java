/*
 * Relays race figures to a Pebble watch app as keyed dictionaries. registerForRaceUpdates
 * subscribes to location, leg, race and preference events, may launch the watch app, and starts a
 * loop that sends an update and then waits in 0.1-second steps. Events only raise a volatile flag
 * that cuts the wait short, as does a change in GPS fix. unRegisterForRaceUpdates clears the run
 * flag and drops every subscription, so the loop ends after its current step.
 */
package com.zensaro.client.android.application;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.zensaro.client.android.exception.LocationUnavailableException;

import java.util.UUID;

/**
 * PebbleUpdateManager is used to relay race information to a Pebble smart watch
 *
 */
public class PebbleUpdateManager implements SharedPreferences.OnSharedPreferenceChangeListener, RaceChangeListener, RaceLegChangeListener,
        RaceUpdateListener {
	private static final String TAG = "PebbleUpdateManager";
	RaceManagerApplication app;
	protected volatile boolean runThread = false;
	/**
	 * Set by listener callbacks on other threads, then read and cleared by the updater loop.
	 */
	protected volatile boolean updateRequested = false;
	protected boolean gpsHasFix = false;
	private RaceLocationManager locManager;

	Handler updateHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			try {
				Thread.sleep(5000);
				sendUpdateToPebble();
			} catch (InterruptedException e) {
			}
		}
	};

	/**
	 * Identifies the watch app that launch requests and dictionaries are addressed to.
	 */
	private static final UUID ZENSARO_PEBBLE_UUID = UUID.fromString("ACD8AA66-5ECF-443A-A7E1-0939D4F8BE32");

	// Update interval in tenths of a second; the updater thread sleeps 0.1 seconds per step.
	protected int pebbleUpdateInterval = 600;
	private static final int COG_KEY = 0;
	private static final int SOG_KEY = 1;
	private static final int TTM_KEY = 2;
	private static final int VMG_KEY = 3;
	private static final int BTM_KEY = 4;
	private static final int DTM_KEY = 5;
	private static final int UPDATE_INTERVAL_KEY = 6;
	private static final int GPS_HAS_FIX_KEY = 7;
	private static final int LEG_NUMBER_KEY = 8;
	private static final int LEG_NAME_KEY = 9;

	public PebbleUpdateManager(RaceManagerApplication rmApplication) {
		app = rmApplication;
		locManager = app.getRaceLocationManager();
		locManager.registerActivityAsListener(this);
		// The preference holds seconds as text, and multiplying by 10 gives 0.1-second steps, so
		// "60" becomes 600. Text that isn't a number throws NumberFormatException.
		pebbleUpdateInterval = Integer.parseInt(app.getRacePreferences().getPreferences().getString("pebble_watch_update_frequency", "60")) * 10;

	}

	final void sendUpdateToPebble() {
		// Fall back to empty values when no location is available
		String[] markInfo = app.getRaceManager().getEmptyMarkInformation();

		// Get new information
		try {
			// If no location is available, the exception is swallowed and the empty values stay in
			// place.
			markInfo = app.getRaceManager().getMarkInformation();
		} catch (LocationUnavailableException e) {
		}

		final PebbleDictionary data = new PebbleDictionary();

		// Array positions map as 9 to COG, 8 to SOG, 7 to TTM, 6 to VMG, 0 to BTM, 2 to DTM and 4
		// to leg name, so the array needs at least ten entries.
		data.addString(PebbleUpdateManager.COG_KEY, markInfo[9]);
		data.addString(PebbleUpdateManager.SOG_KEY, markInfo[8]);
		data.addString(PebbleUpdateManager.TTM_KEY, markInfo[7]);
		data.addString(PebbleUpdateManager.VMG_KEY, markInfo[6]);
		data.addString(PebbleUpdateManager.BTM_KEY, markInfo[0]);
		data.addString(PebbleUpdateManager.DTM_KEY, markInfo[2]);
		// The interval goes back to the watch in seconds as a 16-bit value: 600 / 10 = 60.
		data.addInt16(PebbleUpdateManager.UPDATE_INTERVAL_KEY, (short) (pebbleUpdateInterval / 10));

		if (app.getRaceLocationManager().isGPSFix())
			data.addUint8(PebbleUpdateManager.GPS_HAS_FIX_KEY, Byte.valueOf("1"));
		else
			data.addUint8(PebbleUpdateManager.GPS_HAS_FIX_KEY, Byte.valueOf("0"));

		data.addString(PebbleUpdateManager.LEG_NUMBER_KEY, app.getRaceManager().getCurrentLegNumberSymbol().toString());

		data.addString(PebbleUpdateManager.LEG_NAME_KEY, markInfo[4]);
		Log.d(TAG, "Sending update to Pebble");
		PebbleKit.sendDataToPebble(app.getContext(), ZENSARO_PEBBLE_UUID, data);

	}

	/**
	 * Location updates send nothing directly; the timed loop reads fresh values on its next pass.
	 */
	public void onRaceUpdate() {
	}

	// Register the Race Activity as listener to updates from GPS and to race
	// updates
	public void registerForRaceUpdates() {
		// The constructor does this too; the location manager ignores a listener that is already
		// registered.
		app.getRaceLocationManager().registerActivityAsListener(this);

		app.getRaceManager().registerAsLegListener(this);

		app.getRaceManager().registerAsRaceChangeListener(this);

		if (app.getRacePreferences().getPreferences().getBoolean("pebble_watch_autostart_watch_app", true)) {
			PebbleKit.startAppOnPebble(app.getContext(), ZENSARO_PEBBLE_UUID);
		}
		// Each call starts another loop thread, so pair each call with unRegisterForRaceUpdates.
		startPebbleUpdaterThread();

		// Register to listen for preference updates
		app.getRacePreferences().getPreferences().registerOnSharedPreferenceChangeListener(this);

	}

	private void startPebbleUpdaterThread() {
		runThread = true;
		new Thread() {
			public void run() {
				if (pebbleUpdateInterval < 0)
					return;

				while (runThread) {
					sendUpdateToPebble();
					try {
						// Runs interval + 1 steps: with 600 that is 601 sleeps of 0.1 s, about
						// 60.1 s between sends.
						for (int i = 0; i <= pebbleUpdateInterval; i++) {

							if (updateRequested) {
								// Cleared before breaking, so requests raised during one wait
								// collapse into a single early send.
								updateRequested = false;
								break;
							}
							// This holds whenever the interval came from a preference value times
							// 10, so the fix check runs every step.
							if (pebbleUpdateInterval % 10 == 0) {
								if (gpsHasFix != app.getRaceLocationManager().isGPSFix()) {
									Log.d(TAG, "Gps state has changed.");
									gpsHasFix = app.getRaceLocationManager().isGPSFix();
									break;
								}
							}
							if (runThread)
								Thread.sleep(100);
						}
					} catch (final InterruptedException e) {
					}
				}
			}
		}.start();
	}

	public void unRegisterForRaceUpdates() {
		runThread = false;

		// Unregister for location updates
		app.getRaceLocationManager().unRegisterActivityAsListener(this);

		app.getRaceManager().unRegisterAsLegListener(this);

		app.getRaceManager().unRegisterAsRaceChangeListener(this);

		app.getRacePreferences().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void raceLegChanged(int newLeg) {
		requestUpdate();
	}

	@Override
	public void raceHasStarted() {
		requestUpdate();

	}

	@Override
	public void raceHasFinished() {
		requestUpdate();
	}

	@Override
	public void onRaceChanged() {
		requestUpdate();
	}

	public void requestUpdate() {
		updateRequested = true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("pebble_watch_update_frequency")) {
			// The wait loop rereads this field each step, and the request breaks the current wait,
			// so the new interval applies at once.
			pebbleUpdateInterval = Integer.parseInt(sharedPreferences.getString(key, "60")) * 10;
			requestUpdate();
			Log.d(TAG, "Setting Pebble update interval to " + pebbleUpdateInterval);
		} else if (key.equals("pebble_watch_autostart_watch_app")) {
			// Defaults to false here, unlike the true default used when registering.
			if (sharedPreferences.getBoolean("pebble_watch_autostart_watch_app", false)) {
				PebbleKit.startAppOnPebble(app.getContext(), ZENSARO_PEBBLE_UUID);
			}
		}
	}
}
