/*
 * Lets host activities toggle the list's search view and hand it new intents.
 */
package com.zensaro.client.android.fragment;

import android.content.Intent;

/**
 * A fragment listing waypoints, as its host activities see it.
 */
public interface WaypointListFragment {
	public void toggleSearchView();
	public void setNewIntent(Intent intent);
}
