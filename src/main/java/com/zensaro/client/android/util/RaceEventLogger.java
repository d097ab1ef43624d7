/*
 * Records race progress as RaceLogEvent entries built from the latest GPS fix. Start, finish,
 * leg-change and periodic update callbacks all funnel into doLogEvent, which writes rows to the
 * app database and batches events in a synchronized list. Each upload hands a copy of that list to
 * a RaceProgressAsyncTask and then empties it. Throttling uses fix timestamps, not the wall clock.
 * Race manager callbacks arrive only after registerForRaceUpdates, and unRegisterForRaceUpdates
 * detaches from all three sources.
 */
package com.zensaro.client.android.util;

import android.location.Location;
import android.location.LocationManager;

import com.zensaro.client.android.application.RaceChangeListener;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.application.RaceLocationManager;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.application.RaceUpdateListener;
import com.zensaro.client.android.raceprogress.RaceProgressAsyncTask;
import com.zensaro.client.android.webapi.WebRequestFetcherImpl;
import com.zensaro.model.RaceLogEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RaceEventLogger implements RaceChangeListener,
		RaceLegChangeListener, RaceUpdateListener {
	private static final String TAG = RaceEventLogger.class.getName();
	/**
	 * Fix times of the last database write and the last upload; both start at 0, so the first
	 * update fix later than 300000 passes both throttles.
	 */
	long lastDbUpdateMillis = 0;
	long lastWebUpdateMillis = 0;
	List<RaceLogEvent> events;

	RaceManagerApplication app;
	RaceLocationManager locManager;

	public RaceEventLogger(RaceManagerApplication app) {
		this.app = app;
		locManager = this.app.getRaceLocationManager();
		locManager.registerActivityAsListener(this);

		events = Collections.synchronizedList(new ArrayList<RaceLogEvent>());
	}

	public void registerForRaceUpdates() {
		this.app.getRaceLocationManager().registerActivityAsListener(this);
		this.app.getRaceManager().registerAsLegListener(this);
		this.app.getRaceManager().registerAsRaceChangeListener(this);
	}

	public void unRegisterForRaceUpdates() {
		this.app.getRaceLocationManager().unRegisterActivityAsListener(this);
		this.app.getRaceManager().unRegisterAsLegListener(this);
		this.app.getRaceManager().unRegisterAsRaceChangeListener(this);
	}

	@Override
	public void raceHasFinished() {
		// Finish forces both a database row and an upload, sending any batched events at once;
		// start and leg change force only the row; routine updates force neither and rely on the
		// time throttles.
		doLogEvent("F", true, true);
	}

	@Override
	public void raceHasStarted() {
		doLogEvent("S", true, false);
	}

	@Override
	public void onRaceChanged() {
	}

	@Override
	public void raceLegChanged(int leg) {
		doLogEvent("R", true, false);
	}

	@Override
	public void onRaceUpdate() {
		doLogEvent("0", false, false);
	}

	private void doLogEvent(String eventType, boolean logToDB,
			boolean logToWeb) {
		// Nothing is logged without a fix, and fixes from any provider other than GPS are dropped.
		if (locManager.getLastLocation() != null) {
			if(!locManager.getLastLocation().getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER)) return;

			long locTime = locManager.getLastLocation().getTime();

			// Example: with lastDbUpdateMillis at 930000, an update fix at 1000000 exceeds 990000
			// and is stored, while one at 980000 is skipped.
			if (logToDB || locTime > lastDbUpdateMillis + 60000) {
				Location loc = locManager.getLastLocation();
				RaceLogEvent e = RaceLogEvent.create(locTime / 1000, eventType,
						app.getRaceManager().getCurrentRace()
								.getCurrentLeg(), loc.getLatitude(),
						loc.getLongitude(), loc.getBearing(), loc.getSpeed(),
						"",
						app.getRaceManager().getCurrentRace()
								.getUuid());
				app.getDB().addLogEntry(e);
				events.add(e);
				lastDbUpdateMillis = locTime;
			}

			if (logToWeb || locTime > lastWebUpdateMillis + 300000) {
				lastWebUpdateMillis = locTime;
				// A copy is sent so that the clear below and later additions leave the task's list
				// untouched.
				new RaceProgressAsyncTask(app, new WebRequestFetcherImpl(
						app.getHmacKey(), app.getVersionName())).execute(new ArrayList<RaceLogEvent>(events));
				events.clear();
			}
		}
	}

}
