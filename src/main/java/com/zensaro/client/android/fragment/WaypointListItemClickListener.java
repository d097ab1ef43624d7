/*
 * The callback the waypoint list passes its taps to, with the row id as the last argument.
 */
package com.zensaro.client.android.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A host activity that is told when a waypoint of its list is tapped.
 */
public interface WaypointListItemClickListener {
	public void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
