/*
 * Carries a waypoint count and a waypoint list as separate exposed fields. When parsed from JSON,
 * each holds whatever was sent. The list constructor sets count to the list's size.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The waypoints service's answer: how many waypoints it found and the waypoints themselves.
 */
public class WaypointJsonResponse {

  @Expose int count;
  @Expose List<Waypoint> waypoints = new ArrayList<Waypoint>();

  public WaypointJsonResponse() {
  }

  public WaypointJsonResponse(List<Waypoint> waypoints) {
    this.waypoints = waypoints;
    this.count = waypoints.size();
  }

  public int getCount() {
    return count;
  }

  public List<Waypoint> getWaypoints() {
    return waypoints;
  }
}
