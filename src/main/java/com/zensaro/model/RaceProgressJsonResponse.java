/*
 * Reports whether an upload worked, how many events the service stored and a message. Gson fills
 * it through the empty constructor; the other constructor builds one directly.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;

/**
 * The race service's answer to a race-progress upload.
 */
public class RaceProgressJsonResponse {

  @Expose boolean success;
  @Expose int eventsAdded;
  @Expose String message;

  public RaceProgressJsonResponse() {
  }

  public RaceProgressJsonResponse(boolean success, int eventsAdded, String message) {
    this.success = success;
    this.eventsAdded = eventsAdded;
    this.message = message;
  }

  public boolean isSuccess() {
    return success;
  }

  public int getEventsAdded() {
    return eventsAdded;
  }

  public String getMessage() {
    return message;
  }
}
