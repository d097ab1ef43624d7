package com.zensaro.client.android.application;

import android.location.Location;

public class LineCrossingWatcherImpl implements LineCrossingWatcher {

    private static final String TAG = "LineCrossingWatcherImpl"; 
	double previousDistance;
	double lineDistance;
	// End points P1 and P2 of the line
	
	double lat1;
	double lon1;
	double lat2;
	double lon2;
	
	/**
	 * lineDistance is the distance between P1 and P2 in metres, computed once here.
	 */
	public static LineCrossingWatcher create( double lat1, double lon1, double lat2, double lon2){
		LineCrossingWatcherImpl w =new LineCrossingWatcherImpl();
		w.lat1=lat1;
		w.lon1=lon1;
		w.lat2=lat2;
		w.lon2=lon2;
		w.lineDistance= getDistance(lat1,lon1,lat2,lon2);
		return w;
		
	}
	
	private static float getDistance(final double lat1, final double lon1,final double lat2, final double lon2) {
		float d[] = new float[1];
		Location.distanceBetween(lat1, lon1, lat2, lon2, d);
		return d[0];
	}
		
	/**
	 * Initial bearing from the first point to the second, in degrees east of true north.
	 */
	private static float getBearing(final double lat1, final double lon1,final double lat2, final double lon2){
		float d[] = new float[2];
		Location.distanceBetween(lat1, lon1, lat2, lon2, d);
		return d[1];
		
	}
	
	/**
	 * Takes both angles in radians and returns the result in degrees.
	 */
	public static double getDifferenceAngle(double newAngle, double oldAngle)
	{
		double difAngle;
		double circle = 2 * Math.PI;
		difAngle = (oldAngle - newAngle) % circle;
		if (newAngle > oldAngle) // thus the move to new angle would pass over 0 or 359
		{
			difAngle += circle; // fix difAngle before it is flipped around
			//for example crossing 0 from 1 and going round to 358
			
		}
		if (difAngle >= Math.PI) // flip to negative
		{
			difAngle = -(difAngle - circle);
		}
	

		return (difAngle * (180 / Math.PI));
		
	}
	
	public boolean hasPassedYet(double latitude, double longitude) {
   
		// Take the bearings from the given position to each end of the line.
		// Once the difference between them is 180 degrees or more, the
		// position lies on the other side of the line.
		
		double bearingToP2 =getBearing(latitude,longitude,lat2,lon2);
		double bearingToP1 =getBearing(latitude,longitude,lat1,lon1);
		// E.g. bearings of 10 to P2 and 200 to P1 give -190, wrapped to 170, so the line is not
		// yet passed.
		double difference=bearingToP2-bearingToP1;
		if (difference <0){
			difference += 360;
		}

		return (difference >=180);

	}
		

}
