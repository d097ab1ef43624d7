/*
 * Wraps a list of race log events for JSON exchange; the list is stored and returned as given, and
 * stays null when the no-argument constructor is used.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RaceProgress {

  @Expose
  List<RaceLogEvent> events;

  public RaceProgress() {
  }

  public RaceProgress(List<RaceLogEvent> events) {
    this.events = events;
  }

  public List<RaceLogEvent> getEvents() {
    return events;
  }

  public void setEvents(List<RaceLogEvent> events) {
    this.events = events;
  }

}
