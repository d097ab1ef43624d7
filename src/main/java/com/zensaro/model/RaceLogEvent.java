/*
 * Holds one track-log entry as exposed fields for Gson. create fills every field at once and is
 * the only way to set them; Gson uses the empty constructor instead. The getters return the fields
 * unchanged.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;

/**
 * One entry of a race's track log: where the boat was, how it moved and which leg it sailed.
 */
public class RaceLogEvent {

  /**
   * Gson reads and writes these fields directly, so their names, not the getters, shape the JSON.
   */
  @Expose long timestamp;
  @Expose String eventType;
  @Expose int legNumber;
  @Expose double latitude;
  @Expose double longitude;
  @Expose float bearing;
  @Expose float speed;
  @Expose String boatId;
  @Expose String raceId;

  public RaceLogEvent() {
  }

  /**
   * The timestamp is in seconds.
   */
  public static RaceLogEvent create(long timestamp, String eventType, int legNumber, double latitude,
      double longitude, float bearing, float speed, String boatId, String raceId) {
    // Values are stored as given, with no checks: null ids and any coordinates pass straight
    // through.
    RaceLogEvent event = new RaceLogEvent();
    event.timestamp = timestamp;
    event.eventType = eventType;
    event.legNumber = legNumber;
    event.latitude = latitude;
    event.longitude = longitude;
    event.bearing = bearing;
    event.speed = speed;
    event.boatId = boatId;
    event.raceId = raceId;
    return event;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String getEventType() {
    return eventType;
  }

  public int getLegNumber() {
    return legNumber;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public float getBearing() {
    return bearing;
  }

  public float getSpeed() {
    return speed;
  }

  public String getBoatId() {
    return boatId;
  }

  public String getRaceId() {
    return raceId;
  }
}
