/*
 * Each constant pairs a label resource with two factors. getUnitMultiplier turns metres, or metres
 * per second, into the unit. getUnitMultiplierToStandardUnit turns one unit back into them.
 * Distance factors come from DistanceUtil, speed units use the reciprocal of their per-second
 * factor, and bearing units use 1 both ways.
 */
package com.zensaro.client.android;

import com.zensaro.client.android.util.DistanceUtil;

/**
 * The units a user can pick for distances, speeds and bearings. Constant names are the stored
 * preference values, read with valueOf.
 */
public enum SpeedAndDistanceUnits {

    /**
     * 1852 m times the multiplier gives 1, and the factor back is 1852 m.
     */
    nautmile(R.string.unit_nautmile, DistanceUtil.NAUT_MILE, DistanceUtil.NAUT_MILE_IN_METER),
    mile(R.string.unit_mile, DistanceUtil.MILE, DistanceUtil.MILE_IN_METER),
    kilometre(R.string.unit_kilometre, DistanceUtil.KILOMETER, DistanceUtil.KILOMETER_IN_METER),
    metres(R.string.unit_metres, DistanceUtil.METER, DistanceUtil.METER),
    feet(R.string.unit_feet, DistanceUtil.FOOT, DistanceUtil.FOOT_IN_METER),
    yards(R.string.unit_yards, DistanceUtil.YARD, DistanceUtil.YARD_IN_METER),
    /**
     * The factor back is the reciprocal: 2 m/s times 1.94384 is 3.89 knots, and one knot is about
     * 0.514 m/s.
     */
    knots(R.string.unit_knots, DistanceUtil.METRES_PER_SECOND_IN_KNOTS, 1 / DistanceUtil.METRES_PER_SECOND_IN_KNOTS),
    mph(R.string.unit_mph, DistanceUtil.METRES_PER_SECOND_IN_MPH, 1 / DistanceUtil.METRES_PER_SECOND_IN_MPH),
    kmh(R.string.unit_kmh, DistanceUtil.METRES_PER_SECOND_IN_KMH, 1 / DistanceUtil.METRES_PER_SECOND_IN_KMH),
    /**
     * Bearing units leave values unscaled; they only name the reference the bearing is measured
     * from.
     */
    truenorth(R.string.degrees_true, 1, 1),
    magnetic(R.string.degrees_magnetic, 1, 1);

    private final int shortNameResId;
    private final double unitMultiplier;
    private final double unitMultiplierToStandardUnit;

    SpeedAndDistanceUnits(int shortNameResId, double unitMultiplier, double unitMultiplierToStandardUnit) {
        this.shortNameResId = shortNameResId;
        this.unitMultiplier = unitMultiplier;
        this.unitMultiplierToStandardUnit = unitMultiplierToStandardUnit;
    }

    public int getShortNameResId() {
        return shortNameResId;
    }

    /**
     * Converts from metres, or metres per second, into this unit.
     */
    public double getUnitMultiplier() {
        return unitMultiplier;
    }

    /**
     * Converts from this unit back into metres, or metres per second: one of this unit in those.
     */
    public double getUnitMultiplierToStandardUnit() {
        return unitMultiplierToStandardUnit;
    }
}
