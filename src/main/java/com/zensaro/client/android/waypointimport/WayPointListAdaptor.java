package com.zensaro.client.android.waypointimport;

import android.content.Context;

import com.zensaro.model.Distance;
import com.zensaro.model.Waypoint;

import java.io.IOException;
import java.util.List;

/**
 * Waypoint list adapter.
 * 
 * @model
 */

public interface WayPointListAdaptor {

    /**
     * Returns a list of <code>Waypoint</code> objects.
     * 
     * @param context
     *            the Android action context.
     * @param currentWaypoint
     *            the current position.
     * @param distance
     *            the distance from the current waypoint.
     * @return A list with the <code>Waypoint</code> objects read.
     * @throws IOException
     *             the Android parse methods throw this exception when a file
     *             cannot be accessed.
     */
    List<Waypoint> getFilteredList(Context context, Waypoint currentWaypoint, Distance distance) throws IOException;

    /**
     * Returns a list of <code>Waypoint</code> objects.
     * 
     * @param context
     *            the Android action context.
     * @return A list with the <code>Waypoint</code> objects read.
     * @throws IOException
     *             the Android parse methods throw this exception when a file
     *             cannot be accessed.
     */
    List<Waypoint> getFullList(Context context) throws IOException;
}
