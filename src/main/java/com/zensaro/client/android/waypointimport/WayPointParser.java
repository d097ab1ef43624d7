package com.zensaro.client.android.waypointimport;

import com.zensaro.model.Waypoint;

import java.util.List;

/**
 * Parses a source into a list of Waypoint objects.
 * 
 */
public interface WayPointParser {

    /**
     * Takes no argument, so the implementation must already hold its source.
     */
    public List<Waypoint> parse();

}
