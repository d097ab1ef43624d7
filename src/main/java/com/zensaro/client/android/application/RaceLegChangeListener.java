package com.zensaro.client.android.application;

/**
 * Interface to track for any changes on the leg during a race.
 */
public interface RaceLegChangeListener
{
	/**
	 * Receives the index of the leg that is now current.
	 */
	public void raceLegChanged(int currentLegIndex);
	public void raceHasStarted();
	public void raceHasFinished();

}
