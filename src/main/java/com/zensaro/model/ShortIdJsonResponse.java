/*
 * JSON response pairing a short id with a uuid; both fields are marked for Gson export, and the
 * no-argument constructor lets Gson build an empty instance before filling them.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;

public class ShortIdJsonResponse {

  @Expose String shortId;
  @Expose String uuid;

  public ShortIdJsonResponse(){
  }

  public ShortIdJsonResponse(String shortId, String uuid) {
    this.shortId = shortId;
    this.uuid = uuid;
  }

  public String getShortId() {
    return shortId;
  }

  public void setShortId(String id) {
    this.shortId = id;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

}
