package com.zensaro.client.android.model;

import android.location.Location;

import com.zensaro.client.android.R;
import com.zensaro.client.android.exception.LocationUnavailableException;
import com.zensaro.model.Mark;
import com.zensaro.model.Waypoint;

/**
 * Mark with a cached distance and bearing from the previous point on the course. A value of -1 in
 * either field means it has not been calculated yet.
 */
public class AndroidMark extends Mark {
	
	private double bearing = -1;
	private double distance = -1;
	
	/**
	 * Simple inject method to create a new Mark object from persisted sources
	 * @param markId
	 * @param waypoint
	 * @param rounding
	 * @param type
	 * @return
	 */
	public static AndroidMark create(final long markId, final AndroidWaypoint waypoint, final String rounding, final String type) {
		AndroidMark newMark = new AndroidMark();
		newMark.setId(markId);
		newMark.setWaypoint(waypoint);
		newMark.setRounding(rounding);
		
		// The type is the first character of the stored string. An empty or null type falls back
		// to 'U'.
		try {
			newMark.setType(type.charAt(0));
		} catch (IndexOutOfBoundsException e) {
			newMark.setType('U');
		} catch (NullPointerException e) {
			newMark.setType('U');
		}
	
		return newMark;
	}
	
	/**
	 * Return the current known bearing for the mark
	 * @return
	 */
	public double getBearing() {
		return bearing;
	}
	
	/**
	 *
	 * Return the current known distance for this mark
	 * @return
	 */
	public double getDistance() {
		return distance;
	}
	
	/**
	 * Calculate an true bearing to the mark from the supplied waypoint
	 * @param currentPoint
	 */
	public void calculateDistaneAndBearingFromPoint(final Waypoint currentPoint) {
		float []distance = new float[2];
        // Location.distanceBetween puts the distance in metres in [0] and the initial bearing in
        // degrees, from -180 to 180, in [1].
        Location.distanceBetween(currentPoint.getLatitude(), currentPoint.getLongitude(),         
        	this.getWaypoint().getLatitude(), getWaypoint().getLongitude(), distance);
        // Negative bearings are moved into 0..360, so -90 becomes 270. This also means a stored
        // bearing can never equal the -1 sentinel.
        if (distance[1] < 0 && distance[1] >= -180) { //Fix to handle bearings between 180 and 360 degrees
        	this.bearing = distance[1] + 360;
        } else {
        	this.bearing = distance[1];
        }
        this.distance = distance[0];
	}	
	
	/**
	 * Calculate an true bearing to the mark from the supplied location
	 * @param currentLocation
	 */
	public float[] getDistanceAndBearingFromLocation(final Location currentLocation) throws LocationUnavailableException {
		if (currentLocation == null) {
			throw new LocationUnavailableException();
		}
		float []distance = new float[2];
        Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),         
        	this.getWaypoint().getLatitude(), getWaypoint().getLongitude(), distance);
        return distance; 
	}	
	
	/**
	 * Return the calculated bearing and distance array if we've calculated it, or null if it hasn't been calculated
	 * @return
	 */
	public float[] getCalculatedDistanceAndBearing() {
		// Returns null if either value is still at the -1 sentinel.
		if (this.bearing != -1 && this.distance != -1) {
			// Distance comes first and bearing second, the same order Location.distanceBetween
			// uses.
			return new float[] {(float)this.distance, (float)this.bearing};
		}
		return null;
	}
	
	/**
	 * Resets the bearing and distance to -1, to force a recalculation
	 */
	public void resetDistanceAndBearing() {
		this.bearing = -1;
		this.distance = -1;
	}	

	/**
	 * return a string resource id naming the rounding, for the map's labels and balloons
	 * @return
	 */
	public int getRoundResId() {
		// A rounding other than "p", "s", "pl" or "sl" keeps this default. For "pl" and "sl" the
		// text also depends on whether the type is start or finish.
		int resId = R.string.red_next_mark_off_white;
		if (getRounding().equals("p")) {
			resId = R.string.round_port_green;
		} else if (getRounding().equals("s")) {
			resId = R.string.round_starboard_green;
		} else if (getRounding().equals("pl")) {
			switch (getType()) {
			case 'F':
				resId = R.string.round_port_finish_red;
				break;
			case 'S':
				resId = R.string.round_port_start_red;
				break;
			default:
				resId = R.string.round_port_red;
			}
		} else if (getRounding().equals("sl")) {
			switch (getType()) {
			case 'F':
				resId = R.string.round_starboard_finish_red;
				break;
			case 'S':
				resId = R.string.round_starboard_start_red;
				break;
			default:
				resId = R.string.round_starboard_red;
			}
		}	
	  return resId;	
	}

}
