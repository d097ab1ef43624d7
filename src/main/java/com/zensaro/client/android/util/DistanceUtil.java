/*
 * Holds unit factors, coordinate formatting and a great-circle midpoint for distances, speeds and
 * positions. The first factor group multiplies a value in metres to give the named unit, the
 * _IN_METER group multiplies the other way, and the speed factors turn metres per second into
 * knots, mph or km/h. The pretty-string methods all post-process Android's Location.convert output
 * the same way: strip the minus sign, add degree, minute and second marks, and pick the second
 * hemisphere letter for negatives.
 */
package com.zensaro.client.android.util;

import android.location.Location;

import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.model.InvalidWaypointException;

import java.text.DecimalFormat;

/**
 * Utility class used for converting between different distance and speed units
 */
public final class DistanceUtil {

    /**
     * Multiply metres by these to get the unit, e.g. 1852 m times NAUT_MILE is about 1.0 nautical
     * mile and 100 m times FOOT is about 328 ft.
     */
    public static final double METER = 1;
    public static final double KILOMETER = 0.001;
    public static final double MILE = 0.0006213711922373339;
    public static final double NAUT_MILE = 0.000539956803;
    public static final double FOOT = 3.2808399;
    public static final double YARD = 1.0936133;

    /**
     * Reciprocals of the group above: multiply a value in the named unit to get metres, e.g. 2
     * nautical miles times 1852 is about 3704 m.
     */
    public static final double YARD_IN_METER = 0.9143999986101121;
    public static final double FOOT_IN_METER = 0.3047999986076736;
    public static final double NAUT_MILE_IN_METER = 1852.000001563088;
    public static final double MILE_IN_METER = 1609.344;
    public static final double KILOMETER_IN_METER = 1000.0;

    /**
     * Multiply a speed in m/s, e.g. 5 m/s times 1.9438 is about 9.72 knots and 5 times 3.6 is 18
     * km/h.
     */
    public static final double METRES_PER_SECOND_IN_KNOTS = 1.94384449079999990000;
    public static final double METRES_PER_SECOND_IN_MPH = 2.236936292054402;
    public static final double METRES_PER_SECOND_IN_KMH = 3.6;

    /**
     * A nautical mile spans one minute of latitude, so moving 3 NM north adds 3/60 = 0.05 degrees.
     */
    public static final double ONE_NM_IN_DEGREES_LAT = 1 / 60.0;
	
    public static final char DEGREES_SYMBOL = '\u00B0';
	
    /**
     * Patterns of # only drop trailing zeros and round half-even by default, so twoDForm prints
     * 2.50 as 2.5 and 2.00 as 2.
     */
    public static final DecimalFormat zeroDForm = new DecimalFormat("#");
    public static final DecimalFormat oneDForm = new DecimalFormat("#.#");
    public static final DecimalFormat twoDForm = new DecimalFormat("#.##");
    

	
	/**
	 * This method will convert a position in decimal form to deg mins format
	 * 
	 * @param orientation Position as a char
	 * @param orientation2 Position as a char
	 * @param number as a string
	 * @return converted number as a string
	 */
	public static String convertLatOrLonToPrettyString(char orientation, char orientation2, String number) {

        double doubleNum = Double.valueOf(number);
        // Shifts 0 to 360 style longitudes into the signed range, e.g. 350 becomes -10 and is
        // printed with orientation2; values at or below 180 pass unchanged.
        if ((doubleNum > 180) && (doubleNum <= 360)){
            doubleNum = doubleNum - 360; // need to convert to degs west
        }

        // With 1 (FORMAT_MINUTES) Location.convert yields degrees:minutes with a leading minus for
        // negatives, and the split limit of 2 keeps the whole minutes part, fraction included, in
        // tmpArgs[1].
        String tmpString = Location.convert(doubleNum,1);

        String[] tmpArgs = tmpString.split(":", 2);

        // The sign is dropped and expressed by the hemisphere letter instead: orientation for
        // positive values, orientation2 for negative ones.
        if (tmpArgs[0].startsWith("-")) {
            return tmpArgs[0].substring(1) + DistanceUtil.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + orientation2;
        }
        else {
            return tmpArgs[0] + DistanceUtil.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + orientation;
        }
	}
	
	/**
	 * This method is a version of convertLatOrLonToPrettyString that accepts a value of type double
	 * 
	 * @param orientation character
	 * @param orientation2 character
	 * @param number double value to be converted
	 * @param conversionFormat Integer value denoting if the 'number' is deg (0) deg/mins (1) deg/mins/secs (2)
	 * @return appropriately formatted CharSequence.
	 */
	public static CharSequence convertLocToPrettyString(char orientation, char orientation2, double number, int conversionFormat) {

        String tmpString;
        String[] tmpArgs;

        String theString = String.valueOf(number);

        // The cases match Location's FORMAT_DEGREES, FORMAT_MINUTES and FORMAT_SECONDS values; any
        // other value leaves theString as String.valueOf(number), unformatted and still signed.
        switch (conversionFormat) {
            case 0:
                tmpString = Location.convert(number,0);
                if (tmpString.startsWith("-")) {
                    // Only this branch puts a space before the degree mark, e.g. -1.5 with N and S
                    // gives "1.5 ° S".
                    theString = tmpString.substring(1) + " " + DistanceUtil.DEGREES_SYMBOL + " " +  orientation2;
                }
                else {
                    theString = tmpString + " " + DistanceUtil.DEGREES_SYMBOL + " " + orientation;
                }
                break;
            case 1:
                tmpString = Location.convert(number,1);
                tmpArgs = tmpString.split(":", 2);
                if (tmpArgs[0].startsWith("-")) {
                    tmpString = tmpArgs[0].substring(1) + DistanceUtil.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + orientation2;
                }
                else {
                    tmpString = tmpArgs[0] + DistanceUtil.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + orientation;
                }
                theString = tmpString;
                break;
            case 2:
                tmpString = Location.convert(number,2);
                // Limit 3 splits degrees:minutes:seconds into exactly three parts, the seconds
                // keeping their fraction.
                tmpArgs = tmpString.split(":", 3);
                if (tmpArgs[0].startsWith("-")) {
                    tmpString = tmpArgs[0].substring(1) + DistanceUtil.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + tmpArgs[2] + "\" " + orientation2;
                }
                else {
                    tmpString = tmpArgs[0] + DistanceUtil.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + tmpArgs[2] + "\" " + orientation;
                }
                theString = tmpString;
                break;
            default:
        }

        return theString;
	}

    /**
     * Great-circle midpoint of two points given in degrees; dlon is taken before lon1 is converted
     * because lon1 is overwritten in place. lon3 is lon1 plus an atan2 offset and is not wrapped,
     * so for longitudes 170 and -170 on the equator the result is about 180.
     */
    public static AndroidWaypoint midPoint(String name, double lat1,//in deg
    		double lon1, double lat2, double lon2)
    		throws InvalidWaypointException//in deg
    {
        double dlon = Math.toRadians(lon2 - lon1);
        //convert to radians
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        lon1 = Math.toRadians(lon1);

        double bx = Math.cos(lat2) * Math.cos(dlon);
        double by = Math.cos(lat2) * Math.sin(dlon);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + bx) * (Math.cos(lat1) + bx) + by * by));
        double lon3 = lon1 + Math.atan2(by, Math.cos(lat1) + bx);

        //return in degrees
        return new AndroidWaypoint(name, "", Math.toDegrees(lat3), Math.toDegrees(lon3));
    }

}
