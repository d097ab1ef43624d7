/*
 * Declares the persistence contract for races, their course marks, stored waypoints and race log
 * entries, together with the column names and a table expression that implementations and cursor
 * readers share. Callers open() the store, may wrap several writes in the begin, mark-successful,
 * end trio, read rows either as Cursors whose columns are named by the KEY_ constants or as model
 * objects, and close() when done. Races are addressed by row id, by UUID or by short id; waypoints
 * by row id.
 */
package com.zensaro.client.android.util;

import android.database.Cursor;

import com.zensaro.client.android.application.RaceManagerApplicationImpl.AddShortRaceCallback;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.RaceLogEvent;
import com.zensaro.model.Waypoint;

import java.util.ArrayList;

public interface DbUtility {
    /**
     * The names follow SQLiteDatabase's protocol: begin, do the writes, mark success, then end,
     * usually in a finally block; in that protocol ending without the success mark discards the
     * writes.
     */
    public void beginTransaction();

    public void setTransactionSuccessful();
    
    public void endTransaction();
    
    /**
     * open the database
     * @return this
     */
    public DbUtility open();

    /**
     * close the database
     */
    public void close();

    /**
     * Insert a new Race.
     *
     * @param race the Race to insert
     * @return rowID or -1 if failed
     */
    public long insertRace(AndroidRace race);

    /**
     * Method to make a copy of the given race and all of its assorted marks
     * @param uuid The race to copy.
     * @return The UUID of the new race.
     */
    public String copyToNewRace(String uuid);

    
    /**
     * Method to get a count of how many races with this name we have stored in the databse
     * @param raceName Name to search for ...
     * @param uuid of the race we're interested in updating
     * @return count of all the races with this name
     */
    public int getRaceCountWithDefaultName(String raceName,String uuid);    

    /**
     * Method to return all the Cursor objects defining the race course we're interested in
     * @param uuid uuid of the Race we want
     * @return Cursor pointing at the Race course
     */
    public Cursor fetchRaceAsCursor(String uuid);

    /**
     * Marks are looked up by the race's UUID, the same key fetchRaceAsCursor takes, rather than by
     * a row id.
     */
    public Cursor fetchRaceMarksAsCursor(String uuid);

    
    
    /**
     * Update the race using the details provided.
     *
     * @param race the Race with the new values
     * @return true if the Race was successfully updated, false otherwise
     */
    public boolean updateRace(AndroidRace race);

    /**
     * This method will remove a race from the system
     * @param uuid of the race to be removed
     * @return true if successful, false otherwise
     */
	public boolean deleteRace(String uuid);

    /**
     * This method will add an AndroidMark to the mark list for a particular course
     * @param raceUUID of the race the mark belongs to
     * @param mark to be added
     * @param pos zero based position of the mark to be added
     * @return
     */
	public long insertRaceMark(String raceUUID, AndroidMark mark, Integer pos);

    /**
     * Helper method to return a mark as a cursor
     * @param rowId id of the mark we want to fetch
     * @return Cursor
     */
	public Cursor fetchWaypointAsCursor(long rowId);

    /**
     * Helper method to return a mark as a object
     * @param rowId id of the mark we want to fetch
     * @return AndroidMark
     */
    public AndroidMark fetchWaypointAsMark(long rowId);

	public int getTotalWayPointCount();	
	
	public Cursor fetchAllWaypoints();
	
	public boolean deleteAllWaypoints();
	
	public ArrayList<String> getUniqueSetNames();
	
	/**
	 * Unlike insertRace, which reports failure as -1, this declares the checked
	 * InvalidWaypointException, so every caller must handle it; latitude and longitude are boxed
	 * Doubles.
	 */
	public long createWaypoint(String name, String symbol, Double latitude, Double longitude, String set, boolean shared) throws InvalidWaypointException;
		
	public boolean updateWaypoint(long rowId, AndroidWaypoint mark);
	
	public boolean deleteWaypoint(long rowId);
		
	public void recreateAllTables();
		
	public AndroidWaypoint fetchWayPoint(long rowId);
		
	// our constants
    public static final int MARK_FINISH_STARBOARD = -10;
    /**
     * The MARK_ start and finish codes are negative, outside the zero-based positions
     * insertRaceMark takes, so they cannot be confused with a course mark's index.
     */
    public static final int MARK_FINISH_PORT = -11;
    public static final int MARK_START_STARBOARD = -12;
    public static final int MARK_START_PORT = -13;
    
    /**
     * Every table's row id column is named _id, matching the column Android's CursorAdapter
     * requires in any cursor it binds.
     */
    public static final String KEY_MARK_ROWID = "_id";
    public static final String KEY_MARK_NAME = "mark_name";
    public static final String KEY_MARK_DESCRIPTION = "mark_description";
    public static final String KEY_MARK_ROUNDING = "mark_rounding";
    public static final String KEY_MARK_TYPE = "mark_type";
    public static final String KEY_MARK_SYMBOL = "mark_symbol";
    /**
     * KEY_MARK_UUID and KEY_RACE_UUID are the same column name, race_uuid, so a query touching
     * both tables has to qualify it with the table name.
     */
    public static final String KEY_MARK_UUID = "race_uuid";
    public static final String KEY_MARK_LAT = "mark_lat";
    public static final String KEY_MARK_LONG = "mark_long";
    public static final String KEY_MARK_TIME_ARRIVED = "mark_time_arrived";
    public static final String KEY_MARK_NUMBER = "mark_number";

    public static final String KEY_WP_NAME = "name";
    public static final String KEY_WP_SET = "set_name";
    public static final String KEY_WP_LAT = "lat";
    public static final String KEY_WP_LONG = "long";
    public static final String KEY_WP_LAT_HMS = "lat_hms";
    public static final String KEY_WP_LONG_HMS = "long_hms";
    public static final String KEY_WP_SYM = "symbol";
    public static final String KEY_WP_SHARED = "shared";
    public static final String KEY_WP_ROWID = "_id";


    public static final String KEY_RACE_ROWID = "_id";
    public static final String KEY_RACE_BOAT_ID = "boat_id";
    public static final String KEY_RACE_START_TIME_OFFSET = "start_time_offset";
    public static final String KEY_RACE_UUID = "race_uuid";
    public static final String KEY_RACE_NAME = "race_name";
    public static final String KEY_RACE_STATUS = "race_status";
    public static final String KEY_RACE_START_TIME = "start_time";
    public static final String KEY_RACE_FINISH_TIME = "finish_time";
    public static final String KEY_RACE_CURRENT_LEG = "current_leg";
    public static final String KEY_RACE_SHORT_ID = "race_short_id";


    /**
     * A FROM clause fragment: the LEFT OUTER JOIN keeps every course row, and race columns come
     * back as NULL for a course that no race's course_id matches.
     */
    public static final String RACE_COURSE_OUTER_JOIN = "course LEFT OUTER JOIN race ON (course._id = race.course_id)";




    /**
     * This method will retrieve an entire race from the DB table given it's rowId
     * @param rowId
     * @return AndroidRace
     */
	public AndroidRace fetchRace(long rowId);

    /**
     * Overloaded on parameter type: a long argument, including an int that widens, selects the row
     * id version and a String the UUID version.
     */
    public AndroidRace fetchRace(String uuId);

    /**
     * Returns the current race state, given the race's uuid
     * @param uuId uuId of the race you want
     * @return int
     */
    public int getRaceStatus(String uuId);

    /**
     * Removes the race with this UUID
     * @param uuId of the race
     */
	public void removeOldRace(String uuId);

    /**
     * Gets all the races currently in the DB
     * @return list of uuIds in a cursor
     */
	public Cursor getAllRaces();

    /**
     * Set the race with this UUID to be in mode STATE_DOWNLOAD_PENDING
     * @param uuId of the race
     */
	public void setRaceForDownloading(String uuId);

	/**
	 * Takes a status code of the same kind getRaceStatus returns.
	 */
	public ArrayList<String> getRacesWithState(int state);

	/**
	 * Returns nothing, so the outcome of adding the race reaches the caller only through the
	 * AddShortRaceCallback, a type nested in RaceManagerApplicationImpl.
	 */
	public void addShortRaceToDb(String gpxFile, String shortRaceId, AddShortRaceCallback callback);

	public AndroidRace fetchRaceWithShortId(String shortID);

    /**
     * Returns rows as String arrays in a list rather than as a Cursor, so the caller has no cursor
     * to close.
     */
    public ArrayList<String[]> getAllRacesAsArrayList();

    public long addLogEntry(RaceLogEvent entry);


    /**
     * Get the Waypoints in the given set from the database
     * @return a cursor located over the matching waypoints in the database
     */
    public Cursor fetchAllFilteredWaypoints(String setFilter);

    /**
     * Get the Waypoints in the given set and range of a waypoint from the database
     * @return a cursor located over the matching waypoints in the database
     */
    public Cursor fetchAllFilteredWaypoints(String setFilter,Waypoint waypoint, double range);



    /**
     * Log column names; KEY_LOG_SHARED equals KEY_WP_SHARED and KEY_LOG_BOAT_ID equals
     * KEY_RACE_BOAT_ID, so these must be qualified with the table name in a query joining those
     * tables.
     */
    public static final String KEY_LOG_LATITUDE = "latitude";
    public static final String KEY_LOG_LONGITUDE = "longitude";
    public static final String KEY_LOG_TIMESTAMP = "timestamp";
    public static final String KEY_LOG_EVENT_TYPE = "event_type";
    public static final String KEY_LOG_LEG_NUMBER = "leg_number";
    public static final String KEY_LOG_MINE = "mine";
    public static final String KEY_LOG_SHARED = "shared";
    public static final String KEY_LOG_ROWID = "_id";
    public static final String KEY_LOG_BOAT_ID = "boat_id";
    public static final String KEY_LOG_RACE_ID = "race_id";
    public static final String KEY_LOG_BEARING = "bearing";
    public static final String KEY_LOG_SPEED = "speed";

}
