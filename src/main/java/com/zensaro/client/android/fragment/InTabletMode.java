package com.zensaro.client.android.fragment;

/**
 * Interface for responders that need to know whether this is the tablet or phone UI.
 */
public interface InTabletMode {
	/**
	 * Returns true when the tablet layout is in use and false for the phone UI.
	 */
	boolean isInTabletMode();
}
