/*
 * Checked exception thrown by Waypoint's coordinate setters for out-of-range values.
 */
package com.zensaro.model;

public class InvalidWaypointException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidWaypointException(String strMsg) {
		super(strMsg);
	}
}
