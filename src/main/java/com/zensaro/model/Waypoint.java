/*
 * A named geographic point with latitude, longitude, set, code and symbol. Constructors route
 * coordinates through the setters, which reject latitudes outside ±90 and longitudes outside ±180
 * (after wrapping values above 180) with InvalidWaypointException. Equality uses the name ignoring
 * case plus exact latitude and longitude, hashing uses the position alone, and ordering sorts by
 * name in descending order.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

import javax.persistence.Entity;
import javax.persistence.Id;

import java.util.Objects;

@Entity
public class Waypoint implements Comparable<Waypoint> {

	@Id
	private Long _id;

	@Expose
	@Since(1.0)
	protected Double latitude;

	@Expose
	@Since(1.0)
	protected Double longitude;

	/**
	 * Not exposed to Gson, and copy() leaves it at 0.0.
	 */
	protected Double altitude = 0.0;

	@Expose
	@Since(1.0)
	protected String symbol = "";

	@Expose
	@Since(1.0)
	protected String set = "";

	@Expose
	@Since(1.0)
	protected String code = "";

	/**
	 * Not exposed to Gson, and copy() leaves it false.
	 */
	protected boolean isTest = false;

	@Expose
	@Since(1.0)
	protected String name;

	public Waypoint() {
	}

	/**
	 * Latitude is checked before longitude, so when both are out of range the latitude error is
	 * the one thrown.
	 */
	public Waypoint(String name, String set, double latitude, double longitude) throws InvalidWaypointException {
		this.name = name;
		this.setSet(set);
		this.setLatitude(latitude);
		this.setLongitude(longitude);
	}

	public Waypoint(String name, String set, double latitude, double longitude, String code) throws InvalidWaypointException {
		this.name = name;
		this.setSet(set);
		this.setLatitude(latitude);
		this.setLongitude(longitude);
		this.setCode(code);
	}

	public String toString() {
		return this.name;
	}

	/**
	 * Equal waypoints share their position (names match ignoring case), so the position keys the
	 * hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(latitude, longitude);
	}

	public boolean equals(Object another) {
		if (!(another instanceof Waypoint)) {
			return false;
		}
		// A null name, latitude or longitude on this object throws NullPointerException. Example:
		// "Buoy A" and "buoy a" at identical coordinates are equal.
		if (name.equalsIgnoreCase(((Waypoint) another).name) && latitude.equals(((Waypoint) another).latitude) && longitude.equals(((Waypoint) another).longitude)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int compareTo(Waypoint waypoint) {
		// A null argument sorts before this one. The argument's name is compared to this one's,
		// case-sensitively, so sorting puts "B" before "A".
		if (waypoint == null)
			return 1;
		else
			return waypoint.name.compareTo(this.name);
	}

	public Waypoint copy() {
		// Copies name, position, symbol, code and set; id, altitude and the test flag keep their
		// defaults of null, 0.0 and false.
		Waypoint oWP = new Waypoint();
		oWP.name = this.name;
		oWP.latitude = this.latitude;
		oWP.longitude = this.longitude;
		oWP.symbol = this.symbol;
		oWP.code = this.code;
		oWP.set = this.set;
		return oWP;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) throws InvalidWaypointException {
		// Bounds are inclusive: 90 and -90 pass, 90.5 throws. A null argument throws
		// NullPointerException when it is unboxed.
		if ((latitude <= 90) && (latitude >= -90)) {
			this.latitude = latitude;
		} else {
			throw new InvalidWaypointException("Latitude out of Range");
		}

	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) throws InvalidWaypointException {

		// Wrap longitudes given in the 0..360 range
		if (longitude > 180) {
			longitude = longitude - 360;
		}

		// Example: 270 becomes -90 and passes; 540 becomes 180 and passes; 541 becomes 181 and
		// throws. Values below -180 are not wrapped and throw.
		if ((longitude <= 180) && (longitude >= -180)) {
			this.longitude = longitude;
		} else {
			throw new InvalidWaypointException("Longitude out of Range");
		}

	}

	public void setSymbol(String strSymbol) {
		symbol = strSymbol;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getSet() {
		return this.set;
	}

	public void setSet(String set) {
		this.set = set;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
