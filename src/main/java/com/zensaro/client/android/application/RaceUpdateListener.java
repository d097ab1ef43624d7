package com.zensaro.client.android.application;

/**
 * Implemented by activities registered with RaceUpdateManager to react to race changes.
 */
public interface RaceUpdateListener {
	/**
	 * Called when the race data to a race is updated
	 */
	void onRaceUpdate();
}
