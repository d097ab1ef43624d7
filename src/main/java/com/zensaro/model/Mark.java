/*
 * A race mark: a waypoint plus how it is passed (rounding) and its role (type), with a local id
 * and an arrival time. The rounding and type setters map their input onto the class constants,
 * sending anything unrecognised to the unknown value, so values set through them are always one of
 * those constants. Only waypoint, rounding and type are marked for Gson export; id and arrival
 * time are left out under expose-only filtering.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Since;

import java.util.Date;

import javax.persistence.Entity;

@Entity
public class Mark {

	/**
	 * Empty string means neither side is specified; it is also where any unrecognised rounding
	 * code ends up.
	 */
	public static final String UNKNOWN_ROUNDING = "";
	public static final String ROUNDING = "ROUNDING";
	public static final String PORT_ROUNDING = "p";
	public static final String PORT_LEAVE = "pl";
	public static final String STARBOARD_ROUNDING = "s";
	public static final String STARBOARD_LEAVE = "sl";
	public static final char MARK_TYPE_UNKNOWN = 'U';
	public static final char MARK_TYPE_START = 'S';
	public static final char MARK_TYPE_FINISH = 'F';
	public static final char MARK_TYPE_MARK = 'M';

	@Since(1.0)
	@Expose
	private Waypoint waypoint;

	@Since(1.0)
	@Expose
	private String rounding = ""; // p / s for port / stbd rounding, pl / sl for port / stbd leave, empty for neither

	@Since(1.0)
	@Expose
	private String type = String.valueOf(Mark.MARK_TYPE_UNKNOWN); // F for finish, S for start, M for mark, U for unknown

	private long _id = 0L;
	private Date timeArrived; // Time arrived at mark

	public Waypoint getWaypoint() {
		return this.waypoint;
	}

	public void setWaypoint(Waypoint value) {
		this.waypoint = value;
	}

	public Date getTimeArrived() {
		return timeArrived;
	}

	public void setTimeArrived(Date timeArrived) {
		this.timeArrived = timeArrived;
	}

	/**
	 * Only the first character of type counts and the match is case-sensitive: "Start" gives 'S',
	 * "finish" gives 'U', and an empty or null type also gives 'U'. Rounding must not be null,
	 * since setRounding calls equals on it.
	 */
	public static Mark create(long id, Waypoint waypoint, String rounding, String type) {
		Mark oMark = new Mark();

		oMark.setId(id);
		oMark.setWaypoint(waypoint);
		oMark.setRounding(rounding);
		// charAt(0) throws IndexOutOfBoundsException on an empty string and NullPointerException
		// on null; both are caught and mapped to the unknown type.
		try {
			oMark.setType(type.charAt(0));
		} catch (IndexOutOfBoundsException | NullPointerException exception) {
			oMark.setType(Mark.MARK_TYPE_UNKNOWN);
		}

		return oMark;
	}

	public void setRounding(String value) {
		// Exact, case-sensitive match against the four side codes, so "P" or "port" is stored as
		// the empty unknown rounding.
		if (value.equals(Mark.PORT_ROUNDING))
			this.rounding = Mark.PORT_ROUNDING;
		else if (value.equals(Mark.STARBOARD_ROUNDING))
			this.rounding = Mark.STARBOARD_ROUNDING;
		else if (value.equals(Mark.PORT_LEAVE))
			this.rounding = Mark.PORT_LEAVE;
		else if (value.equals(Mark.STARBOARD_LEAVE))
			this.rounding = Mark.STARBOARD_LEAVE;
		else
			this.rounding = Mark.UNKNOWN_ROUNDING;
	}

	public void setId(long value) {
		_id = value;
	}

	public long getId() {
		return _id;
	}

	/**
	 * Uses the waypoint's name, so a mark with no waypoint throws NullPointerException here.
	 */
	public String toString() {
		return this.waypoint.getName();
	}

	public String getRounding() {
		return this.rounding;
	}

	public char getType() {
		// setType always stores a single character, so this reads that stored code back.
		return this.type.charAt(0);
	}

	/**
	 * Any char other than 'S', 'F' or 'M', lowercase letters included, is stored as 'U'.
	 */
	public void setType(char type) {
		if (type == Mark.MARK_TYPE_START)
			this.type = String.valueOf(Mark.MARK_TYPE_START);
		else if (type == Mark.MARK_TYPE_FINISH)
			this.type = String.valueOf(Mark.MARK_TYPE_FINISH);
		else if (type == Mark.MARK_TYPE_MARK)
			this.type = String.valueOf(Mark.MARK_TYPE_MARK);
		else
			this.type = String.valueOf(Mark.MARK_TYPE_UNKNOWN);
	}

}
