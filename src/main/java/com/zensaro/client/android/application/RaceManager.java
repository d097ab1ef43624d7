package com.zensaro.client.android.application;

import android.database.Cursor;
import android.location.Location;

import com.zensaro.client.android.exception.LocationUnavailableException;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.model.MapItem;
import com.zensaro.model.Waypoint;

import java.util.ArrayList;
import java.util.Date;

/**
 * The RaceManager interface abstracts race manipulation behavior away from the UI.
 * It is a contract for an object which manages a race. Management consists of adding,
 * removing or repositioning race marks and notifying running activities when a data change has
 * occurred.
 *
 */
public interface RaceManager {

    /**
     * Keys 0 to 13 are contiguous and each names one mark or motion field. Any caller that stores
     * or looks up by these numbers depends on them staying distinct and unchanged.
     */
    public static final int MARK_BEARING_KEY = 0;
    public static final int MARK_BEARING_SYMBOL_KEY = 1;
    public static final int MARK_DISTANCE_KEY = 2;
    public static final int MARK_DISTANCE_SYMBOL_KEY = 3;
    public static final int MARK_NAME_KEY = 4;
    public static final int MARK_ROUNDING_KEY = 5;
    public static final int MARK_VMG_KEY = 6;
    public static final int MARK_TTL_KEY = 7;
    public static final int SOG_KEY = 8;
    public static final int COG_KEY = 9;
    public static final int MARK_DISTANCE_SYMBOL_SHORT_KEY = 10;
    public static final int MARK_VMG_SYMBOL_KEY = 11;
    public static final int MARK_SOG_SYMBOL_KEY = 12;
    public static final int MARK_COG_SYMBOL_KEY = 13;

    /**
     * Get current race
     * @return race
     */
    AndroidRace getCurrentRace();

    /**
     * Move a single mark from one position in the list to another.
     * @param from  the index to move from
     * @param to  the index to move to
     */
    void reorderMarkPosition(int from, int to);

    /**
     * Remove mark at the given index
     *
     * @param index mark index to remove
     * @return the mark which was removed
     */
    AndroidMark removeMark(int index);

    /**
     * Get information needed to display a mark in the mark list
     *
     * @return a string array of mark properties
     * @throws LocationUnavailableException  if a location is not available
     */
    String[] getMarkInformation() throws LocationUnavailableException;


    /**
     * Get distance to the next mark
     * @return the distance to the current mark stored in the manager
     * @throws LocationUnavailableException  if a location is not available
     */
    float getDistanceToCurrentMark() throws LocationUnavailableException;

    /**
     * Notify all registered race change listeners that a change in race data has occurred
     */
    void notifyRaceChangeListeners();

    /**
     * Add a race change listener to the list whose listeners are notified of a change in race data.
     * Important: Remember to unregister listeners otherwise memory leaks will result.
     * @param listener the race change listener to add
     */
    void registerAsRaceChangeListener(RaceChangeListener listener);

    /**
     * Remove a race change listener from the list whose listeners are notified of a change in race data
     * @param listener the race change listener to remove
     */
    void unRegisterAsRaceChangeListener(RaceChangeListener listener);

    /**
     * Add a race change listener to the list whose listeners are notified when the current leg changes.
     * Important: Remember to unregister listeners otherwise memory leaks will result.
     * @param listener the race leg change listener to add
     */
    void registerAsLegListener(RaceLegChangeListener listener);

    /**
     * Remove a race change listener from the list whose listeners are notified when the current leg changes
     * @param listener the race leg change listener to remove
     */
    void unRegisterAsLegListener(RaceLegChangeListener listener);

    /**
     * Add a start line mark
     * @param waypointId   waypoint id of the start line mark
     * @param line  end of the line, "pl" or "sl"
     */
    void addStartMark(long waypointId, String line);

    /**
     * Add a finish line mark
     * @param waypointId   waypoint id of the finish line mark
     * @param line  end of the line, "pl" or "sl"
     */
    void addFinishMark(long waypointId, String line);

    /**
     * Add a mark to the active race
     * @param waypointId  the waypoint id for the mark to add
     * @param rounding  the rounding of the mark
     * @param markType  the type of the mark
     */
    void addMark(long waypointId, String rounding, char markType);

    /**
     * Add a mark to the active race
     * @param name  the name for the mark to add
     * @param waypoint  the waypoint for the mark to add
     */
    boolean addMark(String name, AndroidWaypoint waypoint);

    /**
     * Update information on an exiting mark
     * @param waypointId the id of the waypoint to put in
     * @param position  the position of the mark to update
     */
    boolean updateMark(long waypointId, int position);

    /**
     * Add a new location to the queue of available locations
     * @param location  a new location
     */
    void addLocation(Location location);

    /**
     * Increment the leg counter to progress to the next leg of the active race
     */
    void incrementLeg();
    /**
     * Stores the moment the active race started.
     */
    void setRaceStart(Date startTime);

    /**
     * Get the current leg of the active race
     * @return the current leg for the active race
     */
    int getCurrentLeg();

    /**
     * Get a CharSequence representing the current leg of the active race
     * @return a char sequence for the current leg
     */
    CharSequence getCurrentLegNumberSymbol();

    /**
     * Set the current leg of the active race
     * @param   leg the leg the race is set to
     * @return  true if the leg argument is successfully set
     */
    boolean setCurrentLeg(int leg);

    /**
     * Gives the same array shape as getMarkInformation, but is usable when no location is
     * available, since it declares no LocationUnavailableException.
     */
    String[] getEmptyMarkInformation();
    boolean isFinishLineSet();
    boolean isStartLineSet();
    /**
     * Returns a MapItem rather than an AndroidMark, so the next target need not be a plain mark.
     */
    MapItem getNextMark();
    void setRaceAsFinished();
    int secondsSinceLastUpdate();

    /**
     * Start and finish lines are handed out as lists of marks rather than a single mark.
     */
    ArrayList<AndroidMark> getStartLineAsList();
    ArrayList<AndroidMark> getFinishLineAsList();
	Waypoint getStartMidwayPoint();

    /**
     * Set a race in the race manager
     * @param raceUuid identifier of the race to set into the manager
     */
    void setRace(String raceUuid);

    /**
     * Set a race in the race manager
     * @param race  a race to set into the manager
     */
    void setRace(AndroidRace race);

    /**
     * Persist an internally stored race into the persistent data store
     */
    void persistRace();

    /**
     * The application's version of this query reads the manager's current race, so a race must
     * already be set.
     */
    Cursor fetchRace();

	int getMarkListLength();

    void persistRace(boolean forceUpdateRecord);

    /**
     * Reports success as a boolean instead of throwing.
     */
    boolean createNewRace();

    /**
     * Races are addressed by uuid here, as in setRace(String) and copyToNewRace.
     */
    boolean deleteRace(String uuid);

    AndroidRace copyToNewRace(String uuid, String name, String description);
}
