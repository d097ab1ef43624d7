/*
 * Pairs a numeric distance with its unit; the unit is held as any enum constant, so no particular
 * unit type is enforced.
 */
package com.zensaro.model;

public class Distance {
  private Enum<?> distanceUnit;
  private Double distance;

  public Enum<?> getDistanceUnit() {
    return distanceUnit;
  }

  public void setDistanceUnit(Enum<?> distanceUnit) {
    this.distanceUnit = distanceUnit;
  }

  public Double getDistance() {
    return distance;
  }

  public void setDistance(Double distance) {
    this.distance = distance;
  }
}
