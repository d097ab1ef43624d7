/*
 * Data holder for a boat: handicap, skipper, name and sail code, each read and written through its
 * own getter and setter.
 */
package com.zensaro.model;

public class Boat {

  /**
   * Boxed, so a boat whose handicap was never set returns null rather than zero.
   */
  Double handicap;
  String skipper;
  String name;
  String sailCode;

  public Double getHandicap() {
    return handicap;
  }

  public void setHandicap(Double handicap) {
    this.handicap = handicap;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getSkipper() {
    return skipper;
  }

  public void setSkipper(String skipper) {
    this.skipper = skipper;
  }

  public String getSailCode() {
    return sailCode;
  }

  public void setSailCode(String sailCode) {
    this.sailCode = sailCode;
  }

}
