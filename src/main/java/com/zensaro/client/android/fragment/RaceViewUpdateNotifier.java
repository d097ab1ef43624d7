package com.zensaro.client.android.fragment;

import com.zensaro.client.android.fragment.RaceViewFragmentActivity.RaceViewUpdateListener;

/**
 * Interface responseible for creating the callback from this thread to all
 * Views concerned with updating the race information.
 * 
 * 
 */
public interface RaceViewUpdateNotifier {
	/**
	 * Adding the same listener twice keeps a single entry in RaceViewFragmentActivity.
	 */
	public void registerAsNotifier(RaceViewUpdateListener receiver);

	public void unRegisterAsNotifier(RaceViewUpdateListener receiver);
}
