/*
 * Declares race operations used by screens: creating, listing and fetching races, choosing the
 * current leg, adding marks, waypoints and locations, setting the start time and saving the race.
 */
package com.zensaro.client.android.application;

import android.database.Cursor;
import android.location.Location;

import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.model.AndroidWaypoint;

import java.util.Date;
import java.util.LinkedList;

/**
 * Controller logic for races, kept apart from the view.
 *
 */
public interface RaceController {
    public boolean createNewRace();

    public Cursor getRacesAsCursor();

    public LinkedList<AndroidRace> getRacesAsLinkedList();

    public AndroidRace getRace(String raceID);

    public Cursor fetchRace();

    public boolean setCurrentLeg(int i);

    public AndroidRace getCurrentRace();

    public int getMarkListLength();

    public void persistRace();

    public void addCourseWaypoint();

    public String[] getMarkInformation(int whichMark);

    public void addLocation(Location location);

    public boolean addMark(String markName, AndroidWaypoint waypoint);

    /**
     * Adds a mark from a row id and a name rather than from a waypoint object.
     */
    public void addMark(long rowId, String name);

    public void setRaceStart(Date date);

}
