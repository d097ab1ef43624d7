/*
 * Parses typed latitude and longitude text into signed decimal degrees and formats degrees back
 * into text. Each convert method tries four anchored patterns in turn (seconds form with the
 * hemisphere after, then before, then minutes form after, then before) and falls back to a plain
 * decimal number. Matched parts are rebuilt as a colon string for Location.convert, signed through
 * convertStringToPlusOrMinus, and range-checked, with every failure surfacing as an
 * IllegalArgumentException, NumberFormatException included.
 */
package com.zensaro.client.android.util;

import android.location.Location;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GpsWaypointFormatter {
	
	public static final char DEGREES_SYMBOL = '\u00B0';
	
	/**
	 * Groups keep fixed positions in all four seconds-form patterns: 1 a leading sign or
	 * hemisphere, 2 degrees, 3 minutes, 4 whole seconds, 5 the fraction, 6 a trailing sign. The
	 * empty () fills the unused sign slot, so that group reads as an empty string, never null.
	 * Parts may be separated by a colon or one whitespace character.
	 */
	public static final Pattern latPattern1 = Pattern
			.compile("^()\\s*(\\d{1,2})[:\\s](\\d{1,2})[:\\s](\\d{1,2})([\\.\\d]*)\\s*([-+NnSs]{0,1})$");
	public static final Pattern latPattern2 = Pattern
			.compile("^([-+NnSs]{0,1})\\s*(\\d{1,2})[:\\s](\\d{1,2})[:\\s](\\d{1,2})([\\.\\d]*)\\s*()$");
	public static final Pattern lonPattern1 = Pattern
			.compile("^()\\s*(\\d{1,3})[:\\s](\\d{1,2})[:\\s](\\d{1,2})([\\.\\d]*)\\s*([-+WwEe]{0,1})$");
	public static final Pattern lonPattern2 = Pattern
			.compile("^([-+WwEe]{0,1})\\s*(\\d{1,3})[:\\s](\\d{1,2})[:\\s](\\d{1,2})([\\.\\d]*)\\s*()$");
	
	/**
	 * Minutes-form patterns: group 4 is the minutes fraction and group 5 the trailing sign;
	 * latitude allows two degree digits, longitude three.
	 */
	public static final Pattern latPattern3 = Pattern
			.compile("^()\\s*(\\d{1,2})[:\\s](\\d{1,2})([\\.\\d]*)\\s*([-+NnSs]{0,1})$");
	public static final Pattern latPattern4 = Pattern
			.compile("^([-+NnSs]{0,1})\\s*(\\d{1,2})[:\\s](\\d{1,2})([\\.\\d]*)\\s*()$");	
	public static final Pattern lonPattern3 = Pattern
			.compile("^()\\s*(\\d{1,3})[:\\s](\\d{1,2})([\\.\\d]*)\\s*([-+WwEe]{0,1})$");	
	public static final Pattern lonPattern4 = Pattern
    		.compile("^([-+WwEe]{0,1})\\s*(\\d{1,3})[:\\s](\\d{1,2})([\\.\\d]*)\\s*()$");

	public String parseLatitiude(String dMsInput) {

		return null;

	}

	public String parseLongitude(String dMsInput) {

		return null;

	}

    /**
     * Anchored by ^ and $, so the whole input must be a seconds-form latitude; only latPattern1 is
     * tried.
     */
    public static final boolean match(String input) {
        Matcher m = latPattern1.matcher(input);
        return m.find();
    }

    public static String getRaceIdFromUrl(String input) {
        Matcher m = latPattern1.matcher(input);
        if (m.find()) {
            return m.group(1);
        } else {
            return "";
        }
    }

    public static double convertLatToDouble(String input) {
    	
    	double returnVal=0;
    	
    	// Example: "51 30 15.5 S" matches here with 51, 30, 15, .5 and S, is rebuilt as
    	// -51:30:15.5 and converts to about -51.5043. An unsigned "51:30:15" fits latPattern1 and
    	// latPattern2 alike and comes out positive either way.
    	if (latPattern1.matcher(input).find()) { // we have dd:mm:ss format where the sign comes after

    		// The test matcher above is discarded, so a fresh one must run find() before group()
    		// is read, or group() throws IllegalStateException.
    		Matcher m = latPattern1.matcher(input);
            m.find(); // yes I know this is ugly
            
            String latSign = convertStringToPlusOrMinus(m.group(6));            
            // Location.convert rejects minutes or seconds of 60 or more with an
            // IllegalArgumentException, so input such as "51:75" fails here rather than at the
            // range check.
            returnVal = Location.convert(latSign + m.group(2) + ':' + m.group(3) + ':'  + m.group(4) + m.group(5));
    	}
    	
    	else if (latPattern2.matcher(input).find()) { // we have dd:mm:ss format where the sign comes before
    		
    		Matcher m = latPattern2.matcher(input);
            m.find(); // yes I know this is ugly
            
            String latSign = convertStringToPlusOrMinus(m.group(1));            
            returnVal = Location.convert(latSign + m.group(2) + ':' + m.group(3) + ':'  + m.group(4) + m.group(5)); 
    	}    	

    	else if (latPattern3.matcher(input).find()) { // we have dd:mm format where the sign comes after

    		Matcher m = latPattern3.matcher(input);
            m.find(); // yes I know this is ugly
            
            String latSign = convertStringToPlusOrMinus(m.group(5));            
            returnVal = Location.convert(latSign + m.group(2) + ':' + m.group(3) + m.group(4));
    	}
    	
    	else if (latPattern4.matcher(input).find()) { // we have dd:mm format where the sign comes before
    		
    		Matcher m = latPattern4.matcher(input);
            m.find(); // yes I know this is ugly
            
            String latSign = convertStringToPlusOrMinus(m.group(1));            
            returnVal = Location.convert(latSign + m.group(2) + ':' + m.group(3) + m.group(4)); 
    	}    	
    	
    	
    	else { // assume we have straight double format
    		
    		// Any input the patterns reject must be a decimal number; Double.valueOf throws
    		// NumberFormatException otherwise.
    		returnVal = Double.valueOf(input);
    		
    	}
    	
    	// Out-of-range values raise the same NumberFormatException as unparsable text, e.g.
    	// "95.0", and also "NaN", since every comparison with NaN is false.
    	if ((returnVal >= -90) && (returnVal <= 90)) {
           
    		return returnVal;
    		
    	}
    	else {
    		throw new NumberFormatException();
    	}
        
    }

    public static double convertLonToDouble(String input) {
    	
    	double returnVal=0;
    	
    	if (lonPattern1.matcher(input).find()) { // we have dd:mm:ss format where the sign comes after

    		Matcher m = lonPattern1.matcher(input);
            m.find(); // yes I know this is ugly
            
            String lonSign = convertStringToPlusOrMinus(m.group(6));            
            returnVal = Location.convert(lonSign + m.group(2) + ':' + m.group(3) + ':'  + m.group(4) + m.group(5));
    	}
    	
    	else if (lonPattern2.matcher(input).find()) { // we have dd:mm:ss format where the sign comes before
    		
    		Matcher m = lonPattern2.matcher(input);
            m.find(); // yes I know this is ugly
            
            String lonSign = convertStringToPlusOrMinus(m.group(1));            
            returnVal = Location.convert(lonSign + m.group(2) + ':' + m.group(3) + ':'  + m.group(4) + m.group(5)); 
    	}    	

    	else if (lonPattern3.matcher(input).find()) { // we have dd:mm format where the sign comes after

    		Matcher m = lonPattern3.matcher(input);
            m.find(); // yes I know this is ugly
            
            String lonSign = convertStringToPlusOrMinus(m.group(5));            
            returnVal = Location.convert(lonSign + m.group(2) + ':' + m.group(3) + m.group(4));
    	}
    	
    	else if (lonPattern4.matcher(input).find()) { // we have dd:mm format where the sign comes before
    		
    		Matcher m = lonPattern4.matcher(input);
            m.find(); // yes I know this is ugly
            
            String lonSign = convertStringToPlusOrMinus(m.group(1));            
            returnVal = Location.convert(lonSign + m.group(2) + ':' + m.group(3) + m.group(4)); 
    	}    	    	
    	
    	else { // assume we have straight double format
    		
    		returnVal = Double.valueOf(input);
    		
    	}
    	
    	// Longitude allows -180 to 180, both ends included.
    	if ((returnVal >= -180) && (returnVal <= 180)) {
           
    		return returnVal;
    		
    	}
    	else {
    		throw new NumberFormatException();
    	}
        
    }
    
    /**
     * S, W and a minus sign (letters in either case) become "-"; N, E, + and the empty group all
     * become the empty string, leaving the value positive. Latitude input never reaches this with
     * W or E because each pattern admits only its own hemisphere letters.
     */
    public static String convertStringToPlusOrMinus(String input) {
    	
    	String returnVal="";
    	
    	if (input.equalsIgnoreCase("S") || (input.equalsIgnoreCase("W") || input.equals("-"))) {
    		
    		returnVal = "-";
    	}
    	
    	return returnVal;
    	
    }
    
	/**
	 * This method will convert a position in decimal form to deg mins format
	 * 
	 * @param orientation Position as a char
	 * @param orientation2 Position as a char
	 * @param number as a string
	 * @return converted number as a string
	 */
	public static String convertLatOrLonToPrettyString(char orientation, char orientation2, String number) {

        // Same as DistanceUtil.convertLatOrLonToPrettyString, including the shift of 180 to 360
        // into negative values, so the two must be changed together.
        double doubleNum = Double.valueOf(number);
        if ((doubleNum > 180) && (doubleNum <= 360)){
            doubleNum = doubleNum - 360; // need to convert to degs west
        }

        String tmpString = Location.convert(doubleNum,1);

        String[] tmpArgs = tmpString.split(":", 2);

        if (tmpArgs[0].startsWith("-")) {
            return tmpArgs[0].substring(1) + GpsWaypointFormatter.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + orientation2;
        }
        else {
            return tmpArgs[0] + GpsWaypointFormatter.DEGREES_SYMBOL + " " + tmpArgs[1] + "' " + orientation;
        }
	}
    

}
