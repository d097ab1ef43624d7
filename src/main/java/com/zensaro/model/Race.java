/*
 * A race record: uuid and shortcode identifiers, a name, the boat, start and finish times, and a
 * port-end and a starboard-end mark for each of the start and finish lines. Only uuid, shortcode,
 * name and startTime carry Gson's Expose annotation, so under expose-only filtering the boat, line
 * marks and finish time are not serialized. The status constants are plain ints; no field in this
 * class holds one.
 */
package com.zensaro.model;

import com.google.gson.annotations.Expose;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Entity;

@Entity
public class Race {

	/**
	 * Values do not follow declaration order: DOWNLOADED is 12, between DOWNLOADING (10) and
	 * UPLOADING (15), so comparing statuses by size does not follow this list.
	 */
	public static final int RACE_STATUS_NEW = 0;
	public static final int RACE_STATUS_AUTHD = 5;
	public static final int RACE_STATUS_DOWNLOADING = 10;
	public static final int RACE_STATUS_UPLOADING = 15;
	public static final int RACE_STATUS_DOWNLOADED = 12;
	public static final int RACE_STATUS_SHARED = 20;

	private Boat boat;

	@Expose
	private String uuid;

	@Expose
	private String shortcode;

	@Expose
	private String name;

	/**
	 * Null until a start time is set through either setter.
	 */
	@Expose
	protected Calendar startTime = null;

	private Mark startLinePort;

	private Mark startLineStarboard;

	private Mark finishLinePort;

	private Mark finishLineStarboard;

	/**
	 * Unlike startTime, not marked for export.
	 */
	protected Calendar finishTime = null;

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar value) {
		this.startTime = value;
	}

	/**
	 * Reuses the existing Calendar when there is one, so any other holder of that same object sees
	 * the new time.
	 */
	public void setStartTime(Date value) {
		if (this.getStartTime() == null) {
			// Without this, the setTime call below would run on null when no start time has been
			// set yet.
			this.setStartTime(Calendar.getInstance());
		}
		this.getStartTime().setTime(value);
	}

	public Mark getStartLinePort() {
		return startLinePort;
	}

	public void setStartLinePort(Mark value) {
		this.startLinePort = value;
	}

	public Mark getStartLineStarboard() {
		return startLineStarboard;
	}

	public void setStartLineStarboard(Mark value) {
		this.startLineStarboard = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Calendar getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(Calendar finishTime) {
		this.finishTime = finishTime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getShortcode() {
		return shortcode;
	}

	public void setShortcode(String shortcode) {
		this.shortcode = shortcode;
	}

	public Mark getFinishLinePort() {
		return finishLinePort;
	}

	public void setFinishLinePort(Mark finishLinePort) {
		this.finishLinePort = finishLinePort;
	}

	public Mark getFinishLineStarboard() {
		return finishLineStarboard;
	}

	public void setFinishLineStarboard(Mark finishLineStarboard) {
		this.finishLineStarboard = finishLineStarboard;
	}

	public Boat getBoat() {
		return boat;
	}

	public void setBoat(Boat boat) {
		this.boat = boat;
	}

}
