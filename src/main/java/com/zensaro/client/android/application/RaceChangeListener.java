/*
 * Callback for objects told when the race changes.
 */
package com.zensaro.client.android.application;

public interface RaceChangeListener {
	abstract void onRaceChanged();
}
