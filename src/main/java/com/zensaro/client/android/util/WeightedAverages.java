package com.zensaro.client.android.util;

import android.location.Location;

/**
 * Smooths successive fixes: each new sample weighs 0.96 and the previous average 0.04.
 */
public class WeightedAverages {
	public static final double PRIMARY_WEIGHTING = 0.96;
	public static final double SECONDARY_WEIGHTING = 0.04;
	public static final int BEARING = 0;
	public static final int VELOCITY = 1;
	public static final int DISTANCE = 2;
	Location previousLocation;
	double velocity=0;
	double previousVelocity=0;
	double bearing=0;
	double previousBearing=0;
	double distance=0;
	double previousDistance=0;
	
	/**
	 * Returns {bearing, velocity, distance in NM}. The first call only stores the location and
	 * returns zeros. A velocity of exactly 0 counts as not yet seeded, so the next sample re-seeds
	 * the averages.
	 */
	public double[] calculateAverage(Location next) {
		//initialise our location tracker
		if(previousLocation == null) {
			previousLocation = next;
		}
		else {
			//initialise our averages with the first value
			if(velocity == 0) {
				 
				float[] res = calculateDistanceAndBearing(next);
				long distDiff = next.getTime() - previousLocation.getTime();
				double secsDiff = distDiff/1000.0;
				velocity = res[0]/secsDiff;
				bearing = res[1];
				distance = res[0];
				
				//set the previous location
				previousLocation = next;
			}
			else {
				
				float[] res = calculateDistanceAndBearing(next);
				long distDiff = next.getTime() - previousLocation.getTime();
				double secsDiff = distDiff/1000.0;
				previousVelocity = velocity;
				previousBearing = bearing;
				previousDistance = distance;
				
				// For example, 10 m/s new and 5 m/s previous give 9.6 + 0.2 = 9.8.
				velocity = ((res[0]/secsDiff)*PRIMARY_WEIGHTING)+(previousVelocity*SECONDARY_WEIGHTING);
				// The turn from the previous bearing is weighted the short way round and the
				// result kept in -180..180, e.g. 179 new and -179 previous give about 179.1.
				bearing = previousBearing + ((((res[1] - previousBearing) + 540) % 360) - 180)*PRIMARY_WEIGHTING;
				bearing = ((bearing + 540) % 360) - 180;
				distance = (res[0]*PRIMARY_WEIGHTING)+(previousDistance*SECONDARY_WEIGHTING);

				//set the previous location
				previousLocation = next;
			}
		}
		
		//return the average scores (in bearing, velocity, distance (NM))
		return new double[] {bearing, velocity, distance*DistanceUtil.NAUT_MILE};
		
	}
	
	private float[] calculateDistanceAndBearing(Location current) {
		
		float[] res = new float[2];
		// res[0] receives the distance in metres and res[1] the initial bearing in degrees.
		Location.distanceBetween(previousLocation.getLatitude(), previousLocation.getLongitude(), current.getLatitude(), current.getLongitude(), res);
		return res;
		
	}
	
	
	
}
