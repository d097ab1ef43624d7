/*
 * Registers and unregisters RaceUpdateListener objects and notifies them of race updates.
 */
package com.zensaro.client.android.application;

public interface RaceUpdateManager {
	void registerActivityAsListener(RaceUpdateListener raceUpdateListener);
	void unRegisterActivityAsListener(RaceUpdateListener raceUpdateListener);
	void notifyRaceUpdateListeners();
}
