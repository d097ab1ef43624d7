/*
 * Extends the shared waypoint with degree-and-minute text for each coordinate, plus a shared flag.
 * The overridden numeric setters keep the text in step with the values. The text setters work the
 * other way, parsing text with Location.convert to set the numbers.
 */
package com.zensaro.client.android.model;

import android.location.Location;

import com.zensaro.client.android.util.DistanceUtil;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.Waypoint;

public class AndroidWaypoint extends Waypoint {
	
		private String latitudeHms;
		private String longitudeHms;
		private boolean shared;
		
		
		public AndroidWaypoint(final String locationName, 
				final String description,
				final double lat,
				final double longitude) throws InvalidWaypointException {
			
			// The setters are called again after super so that both text fields are filled from
			// the given values.
			super(locationName, description, lat, longitude);
			this.setLatitude(lat);
			this.setLongitude(longitude);

		}
		
		/**
		 * Leaves both text fields null until a setter runs.
		 */
		public AndroidWaypoint() {	
		}

		
		@Override
		public void setLatitude(final Double latitude) throws InvalidWaypointException {
			super.setLatitude(latitude);
			// The text is formatted by DistanceUtil with Location.FORMAT_MINUTES, using N or S to
			// mark the hemisphere.
			this.latitudeHms = DistanceUtil.convertLocToPrettyString('N', 'S', latitude,  Location.FORMAT_MINUTES).toString();
		}

		@Override
		public void setLongitude(final Double longitude) throws InvalidWaypointException {
			super.setLongitude(longitude);			
			this.longitudeHms = DistanceUtil.convertLocToPrettyString('E', 'W', longitude,  Location.FORMAT_MINUTES).toString();
		}
		
		public String getLatitudeHms() {
			return latitudeHms;
		}
		
		public String getLongitudeHms() {
			return longitudeHms;
		}
	
		public void setLatitudeHms(String hmsLocation) {
			latitudeHms = hmsLocation;
			// Location.convert parses "degrees", "degrees:minutes" or "degrees:minutes:seconds"
			// text and throws IllegalArgumentException on other input. The field is written
			// directly, bypassing setLatitude, and the text is stored exactly as given.
			latitude = Location.convert(hmsLocation);
		}

		public void setLongitudeHms(String hmsLocation) {
			longitudeHms = hmsLocation;
			longitude = Location.convert(hmsLocation);
		}

		public boolean isShared() {
			return shared;
		}

		public void setShared(boolean shared) {
			this.shared = shared;
		}

		
	
}
