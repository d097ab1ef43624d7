/*
 * Stores waypoints, races, race marks and race log events in a local SQLite database and maps
 * their rows to the app's model objects. The nested helper builds the four tables and their
 * indexes on a fresh install, and applies schema steps in order when an older database is opened.
 * open() must run first, because it obtains the writable database that every other method uses;
 * close() releases it. Races are linked to their marks by race UUID. updateRace and deleteRace
 * change a race and its marks inside one transaction, and reading a race loads its row first and
 * then its marks, sorted by mark number.
 */
package com.zensaro.client.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.zensaro.ProjectConstants;
import com.zensaro.client.android.application.RaceManagerApplicationImpl.AddShortRaceCallback;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.Race;
import com.zensaro.model.RaceLogEvent;
import com.zensaro.model.Waypoint;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class DbUtilityImpl implements DbUtility {

	private static final String TAG = "DbUtilityImpl";
   	private static final String DATABASE_NAME = "RegattaData";
 	private static final String RACE_DATABASE_TABLE = "race";
 	private static final String RACE_UUID_GROUP_BY = RACE_DATABASE_TABLE + ".race_uuid";
 	private static final String WAYPOINT_DATABASE_TABLE = "waypoint";
	private static final String MARK_DATABASE_TABLE = "mark";
	private static final String LOG_DATABASE_TABLE = "log";
	private static final char DEGREES_SYMBOL = (char) 0x00B0;
	/**
	 * Opening a database stored with a lower version runs onUpgrade. Raising this value therefore
	 * needs a matching step there.
	 */
	private static final int DATABASE_VERSION = 30;
	private static final String DATABASE_CREATE_WAYPOINT =
	                "create table " + WAYPOINT_DATABASE_TABLE + " (_id integer primary key autoincrement, "
	                + "name text not null, symbol text , lat double not null, "
	                + "long double not null, lat_hms string, long_hms string, set_name text, shared boolean, code text);";
	private static final String DATABASE_CREATE_RACE =
	                "create table " + RACE_DATABASE_TABLE + " (_id integer primary key autoincrement, "
	                + "race_uuid varchar(56) not null, race_name text, start_time text, start_time_offset text, "
	                + "finish_time text, current_leg integer, boat_id integer, race_status integer, race_short_id varchar(8));";
	private static final String DATABASE_CREATE_MARK =
	                "create table " + MARK_DATABASE_TABLE + " (_id integer primary key autoincrement, "
	                + "race_uuid varchar(56) not null, mark_number integer, mark_rounding char, mark_type char, "
	                + "mark_lat double, mark_long double, mark_name text, mark_symbol text, "
	                + "mark_description text, mark_time_arrived datetime);";
	private static final String DATABASE_CREATE_LOG = 
					"create table " + LOG_DATABASE_TABLE + " (_id integer primary key autoincrement, "
					+ "timestamp text, event_type char, leg_number integer, latitude double, "
					+ "longitude double, bearing double, speed double, boat_id text, race_id text, "
					+ "mine boolean, shared boolean);";
                	
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;
	/**
	 * These projections are positional. The filtered waypoint MatrixCursor is built from
	 * waypointColumnNames, and its rows are filled by index in this same order.
	 */
	public String[] waypointColumnNames = {"_id", "name", "symbol", "lat", "long", "lat_hms", "long_hms", "set_name", "shared"};
	public String[] raceColumnNames = {"_id", "race_uuid", "race_name", "start_time", "start_time_offset", "finish_time", "current_leg", "boat_id", "race_status", "race_short_id"};
	public String[] markColumnNames = {"_id", "race_uuid", "mark_number", "mark_rounding", "mark_type", "mark_lat", "mark_long", "mark_name", "mark_symbol", "mark_description", "mark_time_arrived"};
	public String[] logColumnName = {"_id", "timestamp", "event_type", "leg_number", "latitude", "longitude", "bearing", "speed", "boat_id", "race_id", "mine", "shared"};
	/**
	 * Holds the result of the most recent distance-filtered waypoint query. Each such call
	 * replaces it.
	 */
	private MatrixCursor cachedFilteredCursor;
	private double filterDistance = 0;

 	private static class DatabaseHelper extends SQLiteOpenHelper {

	   	DatabaseHelper(Context context) {
	       		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	   	}


		/**
		 * Runs only when no database file exists yet, and builds the full current schema directly.
		 * For that reason, none of the upgrade steps run on a fresh install.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

	       		db.execSQL(DATABASE_CREATE_WAYPOINT);
	       		db.execSQL(DATABASE_CREATE_RACE);
	           	db.execSQL(DATABASE_CREATE_MARK);
	           	db.execSQL(DATABASE_CREATE_LOG);
	           	// The unique index on (lat, long, name) makes insertOrThrow in createWaypoint
	           	// throw when a waypoint with the same name and position already exists.
	           	db.execSQL("CREATE UNIQUE INDEX idx_unique ON waypoint(lat, long, name)");
	           	// The unique index on race_short_id is what makes addShortRaceToDb fall into its
	           	// constraint-exception branch for a duplicate short id.
	           	db.execSQL("CREATE UNIQUE INDEX idx_unique_short_id ON race(race_short_id)");
	           	db.execSQL("CREATE INDEX idx_set ON waypoint(set_name)");
	           	db.execSQL("CREATE INDEX " +  "idx_waypoint_code ON waypoint(code)");
	           	db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_race_id ON log(race_id)");
				db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_boat_id ON log(boat_id)");
				db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_time ON log(timestamp)");

	   	}

	 	
	   	@Override
	   	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	   		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
	   	                       + newVersion);
	   	      
	   		// Each test is against oldVersion alone, so an old database runs every later step in
	   		// sequence. For example, a version 23 database runs 23to24, then 24to25, and so on up
	   		// to 29to30.
	   		if (oldVersion <= 23 && newVersion >= 24) {
	   			upgrade23to24(db);
	   		}

	       if (oldVersion <= 24 && newVersion >= 25) {
	    	   upgrade24to25(db);
	       }
	       
	       if (oldVersion <= 25 && newVersion >= 26) {
	    	   upgrade25to26(db);
	       }

	       if (oldVersion <= 27 && newVersion >= 28) {
	    	   upgrade27to28(db);
	       }
	       
	       if (oldVersion <= 28 && newVersion >= 29) {
	    	   upgrade28to29(db);
	       }
	       
	       if (oldVersion <= 29 && newVersion >= 30) {
	    	   upgrade29to30(db);
	       }
	       
	    }


		private void upgrade23to24(SQLiteDatabase db) {
			db.execSQL("CREATE UNIQUE INDEX idx_unique ON waypoint(lat, long, name)");	
		}

		private void upgrade24to25(SQLiteDatabase db) {
			// SQLite here cannot drop columns in place, so the race table is rebuilt: rows are
			// copied to a temporary table, the table is recreated with the listed columns, and the
			// rows are copied back with their _id values kept.
			db.execSQL("CREATE TEMPORARY TABLE race_backup (_id integer primary key, race_uuid " +
           		"varchar(56) not null, race_name text, start_time text, start_time_offset text, finish_time text, current_leg integer, boat_id integer);");
	       db.execSQL("INSERT INTO race_backup SELECT _id,race_uuid,race_name,start_time,start_time_offset,finish_time,current_leg, boat_id FROM race;");
	       db.execSQL("DROP TABLE race");
	       db.execSQL("CREATE TABLE race (_id integer primary key autoincrement, "
	               + "race_uuid varchar(56) not null, race_name text, start_time text, start_time_offset text, finish_time text, current_leg integer, boat_id integer);");
	       db.execSQL("INSERT INTO race SELECT _id,race_uuid,race_name,start_time,start_time_offset,finish_time,current_leg, boat_id FROM race_backup;");
	       db.execSQL("DROP TABLE race_backup");
			
		}

		private void upgrade25to26(SQLiteDatabase db) {
			// Adds the columns that later become race_status and race_short_id. It also adds the
			// unique short-id index, which later relies on short ids differing from one race to
			// another.
			db.execSQL("ALTER TABLE race ADD COLUMN race_status char");
			db.execSQL("ALTER TABLE race ADD COLUMN race_short_id varchar(8)");
         db.execSQL("CREATE UNIQUE INDEX idx_unique_short_id ON race(race_short_id)");
		}

		private void upgrade27to28(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE waypoint ADD COLUMN set_name text");
			db.execSQL("ALTER TABLE waypoint ADD COLUMN shared boolean");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_set ON waypoint(set_name)");
		}
		
		private void upgrade28to29(SQLiteDatabase db) {
			// The log table first appears at this version, so it is created here with its full
			// definition.
			db.execSQL(DATABASE_CREATE_LOG);	
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_race_id ON log(race_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_boat_id ON log(boat_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_time ON log(timestamp)");
		}

		private void upgrade29to30(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE waypoint ADD COLUMN code text");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_waypoint_code ON waypoint(code)");
			// IF NOT EXISTS lets this step repeat indexes that earlier steps may already have
			// built, without failing.
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_set ON waypoint(set_name)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_race_id ON log(race_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_boat_id ON log(boat_id)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_log_time ON log(timestamp)");			
		}

    
 	}  
 
 	/**
 	 * Only stores the context. No database is opened until open() is called.
 	 */
 	public DbUtilityImpl(Context ctx) {
 		this.mCtx = ctx;
 	}
 
 	@Override
	public DbUtility open() {
 		mDbHelper = new DatabaseHelper(mCtx);
 		// getWritableDatabase is the call that triggers onCreate or onUpgrade on the helper when
 		// they are needed.
 		mDb = mDbHelper.getWritableDatabase();
 		return this;
 	}
 
 	@Override
	public void close() {
 		// After this, mDb refers to a closed database until open() is called again.
 		mDbHelper.close();
 	}
 
 	
 	@Override
	public long createWaypoint(String name, String symbol, Double waypointlat, Double waypointlng, String set, boolean shared) throws InvalidWaypointException {
	 	// Valid latitude is the closed range -90 to 90. Anything outside it is rejected before
	 	// anything is stored.
	 	if (waypointlat > 90 || waypointlat < -90)  throw new InvalidWaypointException("Latitude out of Range");
	 	// Longitudes between 180 and 360 are shifted into the -180 to 180 range. For example, 200
	 	// becomes 200 - 360 = -160 and 360 becomes 0, while 400 and -190 still fail the next
	 	// check.
	 	if (waypointlng > 180 && waypointlng <= 360) waypointlng = waypointlng-360;
	 	if (waypointlng > 180 || waypointlng < -180) 	throw new InvalidWaypointException("Longitude out of Range");
	
	 	ContentValues initialValues = new ContentValues();
	 	initialValues.put("name", name.trim());
	 	initialValues.put("symbol", symbol.trim());
	 	initialValues.put("lat", waypointlat);
	 	initialValues.put("long", waypointlng);
	 	initialValues.put("set_name", set.trim());
	 	initialValues.put("shared", Boolean.valueOf(shared));
	 	// Location.convert in minutes format gives a value such as "-33:30.0" for -33.5. Splitting
	 	// it at the first colon separates the degrees from the minutes.
	 	String[] latp = Location.convert(waypointlat, Location.FORMAT_MINUTES).split(":", 2);
		String[] lngp = Location.convert(waypointlng, Location.FORMAT_MINUTES).split(":", 2);
		
		// A leading minus marks a southern latitude. It is dropped and replaced by an S suffix, so
		// -33.5 is stored as degrees 33, minutes 30.0, S.
		if (latp[0].startsWith("-"))
		{
			initialValues.put("lat_hms", latp[0].substring(1) + DEGREES_SYMBOL + " " + latp[1] + "\' S");
		}else{
			initialValues.put("lat_hms", latp[0] + DEGREES_SYMBOL + " "  + latp[1] + "\' N");
		}
	
		if (lngp[0].startsWith("-"))
		{
			initialValues.put("long_hms", lngp[0].substring(1) + DEGREES_SYMBOL + " "  + lngp[1] + "\' W");
		}else{
			initialValues.put("long_hms", lngp[0] + DEGREES_SYMBOL + " "  + lngp[1] + "\' E");
		}
	
		// insertOrThrow throws instead of returning -1. This lets callers see a duplicate name and
		// position that breaks the unique index.
		return mDb.insertOrThrow(WAYPOINT_DATABASE_TABLE, null, initialValues);
 	}
 
 	@Override
	public boolean deleteWaypoint(long rowId) {
 		return mDb.delete(WAYPOINT_DATABASE_TABLE, "_id=" + rowId, null) > 0;
 	}
 
 	@Override
	public boolean deleteAllWaypoints()
    {
        // An empty where clause adds no WHERE to the statement, so every waypoint row is removed.
        // The result is true only if at least one row existed.
        return mDb.delete(WAYPOINT_DATABASE_TABLE, "", null) > 0;
    }

 	@Override
	public Cursor fetchAllWaypoints() {
 		String[] columns ={"_id", "name", "symbol", "lat", "long", "lat_hms", "long_hms"}; 
 		return mDb.query(WAYPOINT_DATABASE_TABLE, columns, null, null, null, null, "upper(name) asc");
 	}

 	@Override
	public Cursor fetchAllFilteredWaypoints(String setName, Waypoint loc, double distanceFilter) {
 		// A distance of 0 means "no distance filter": the query cursor is returned as it is. Any
 		// other value copies only the rows within that many nautical miles of loc.
 		filterDistance = distanceFilter;
 		// This overload matches waypoints whose name contains setName, and it returns all nine
 		// columns in waypointColumnNames order. Indexes 3 and 4 below are therefore lat and long.
 		Cursor c = fetchAllFilteredWaypoints(setName);
 		if (distanceFilter!=0){
	 		cachedFilteredCursor = new MatrixCursor(waypointColumnNames);
	 		float [] results = new float[2];
	 		while (c.moveToNext()){
	 			Location.distanceBetween(loc.getLatitude(), loc.getLongitude(), c.getDouble(3), c.getDouble(4), results);
	 			// distance in metres converted to nautical miles
	 			if(results[0]*DistanceUtil.NAUT_MILE<= distanceFilter) {
	 				cachedFilteredCursor.addRow(new Object[]{c.getDouble(0),
	 															c.getString(1),
	 															c.getString(2),
	 															c.getDouble(3), 
	 															c.getDouble(4),
	 															c.getString(5),
	 															c.getString(6),
	 															c.getString(7),
	 															c.getInt(8)
	 														});
	 			}
	 		}
	 		Log.d(TAG, "Getting filtered waypoint set (" + cachedFilteredCursor.getCount() + ")");
	 		// The source cursor is no longer needed once its matching rows have been copied into
	 		// the in-memory cursor.
	 		c.close();
	 		return cachedFilteredCursor;
 		}else{
 			Log.d(TAG, "Getting all waypoints (" + c.getCount() + ")");
 			return c;
 		}
 	}
 	
 	@Override
	public Cursor fetchAllFilteredWaypoints(String setName) {
 		String[] columns = {"_id", "name", "symbol", "lat", "long", "lat_hms", "long_hms", "set_name", "shared"};
 		// The search text is wrapped in % on both sides, so it matches anywhere within the name.
 		// It is bound as a parameter, not concatenated into the SQL.
 		return mDb.query(WAYPOINT_DATABASE_TABLE, columns, "name like ?", 
 						 new String[]{"%" + setName + "%"}, null, null, "upper(name) asc");
 	}


 	@Override
	public Cursor fetchWaypointAsCursor(long rowId) {

 		Cursor mCursor =
 			mDb.query(true, WAYPOINT_DATABASE_TABLE, waypointColumnNames, "_id=" + rowId, null,
 	                    null, null, null, null);
 		if (mCursor != null) {
 			// The cursor is left on its first row. Callers that loop with moveToNext must first
 			// reset it to position -1.
 			mCursor.moveToFirst();
 		}
 		return mCursor;

 	} 
	
 	/**
 	 * Fetches a Waypoint from the database as a AndroidWaypoint object.
 	 * @param rowId The id of the waypoint entry
 	 * @return A AndroidWaypoint object with the waypoint information.  Returns null if the entry 
 	 * is not found in the database or cannot be made into a waypoint
 	 */
 	@Override
	public AndroidWaypoint fetchWayPoint(long rowId){
 		Cursor c = fetchWaypointAsCursor(rowId);
 		AndroidWaypoint newWaypoint =null;
 		// An empty cursor makes moveToFirst return false, so a missing row yields null.
 		if (c.moveToFirst()) {
 			String wpName = c.getString(c.getColumnIndex("name"));
 			String wpSet = c.getString(c.getColumnIndex("set_name"));
 			double wpLat = c.getDouble(c.getColumnIndex("lat"));
 			double wpLng = c.getDouble(c.getColumnIndex("long"));
 			try {
 				 newWaypoint = new AndroidWaypoint(wpName, wpSet, wpLat, wpLng);	
 				 newWaypoint.setSymbol(c.getString(c.getColumnIndex("symbol")));
 			} catch (InvalidWaypointException e) {
 				//Suppress the exception - we don't do anything if we can't make the waypoint,
 				//just return null
 			}
 		}
 		c.close();
 		return newWaypoint;
 		
 	}


 	@Override
	public boolean updateWaypoint(long rowId, AndroidWaypoint waypoint) {
 		ContentValues args = new ContentValues();
	
 		// Only these columns are rewritten. The shared and code columns keep whatever values the
 		// row already had.
 		args.put("name", waypoint.getName());
 		args.put("set_name", waypoint.getSet());
 		args.put("symbol", waypoint.getSymbol());
 		args.put("lat", waypoint.getLatitude());
 		args.put("long", waypoint.getLongitude());
 		args.put("lat_hms", waypoint.getLatitudeHms());
 		args.put("long_hms", waypoint.getLongitudeHms());
		
 		return mDb.update(WAYPOINT_DATABASE_TABLE, args, "_id=" + rowId, null) > 0;
 	}


 	@Override
	public void recreateAllTables() {
 		// Only the waypoint, race and mark tables are dropped and rebuilt. The log table and its
 		// rows stay in place.
 		mDb.execSQL("DROP TABLE IF EXISTS " + WAYPOINT_DATABASE_TABLE);
 		mDb.execSQL("DROP TABLE IF EXISTS " + RACE_DATABASE_TABLE);
 		mDb.execSQL("DROP TABLE IF EXISTS " + MARK_DATABASE_TABLE);
 		mDb.execSQL(DATABASE_CREATE_WAYPOINT);
 		mDb.execSQL(DATABASE_CREATE_RACE);
 		mDb.execSQL(DATABASE_CREATE_MARK);
       	// Dropping a table also drops its indexes, so these unique indexes can be created again
       	// under the same names.
       	mDb.execSQL("CREATE UNIQUE INDEX idx_unique ON waypoint(lat, long, name)");
       	mDb.execSQL("CREATE UNIQUE INDEX idx_unique_short_id ON race(race_short_id)");
 	}

	@Override
	public Cursor fetchRaceAsCursor(String uuid) {
		Cursor mCursor = mDb.query(true, RACE_DATABASE_TABLE, raceColumnNames, "race_uuid=?", new String[]{uuid}, null, null, null, null);
		if (mCursor != null) {
			 mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public Cursor fetchRaceAsCursor(long id) {
		// The numeric id is compared with a quoted literal. SQLite's integer affinity on _id still
		// lets the rows match.
		Cursor mCursor = mDb.query(true, RACE_DATABASE_TABLE, raceColumnNames, "_id='" + id +"'", null, null, null, null, null);
		if (mCursor != null) {
			 mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchRaceAsCursorWithShortId(String shortId) {
		Cursor mCursor = mDb.query(true, RACE_DATABASE_TABLE, raceColumnNames, "race_short_id=?", new String[]{shortId}, null, null, null, null);
		if (mCursor != null) {
			 mCursor.moveToFirst();
		}
		return mCursor;
	}


	@Override
	public Cursor fetchRaceMarksAsCursor(String raceUuid) {
		// Marks come back ordered by mark_number. Start and finish marks, stored with number 0,
		// sort ahead of the course marks.
		Cursor mCursor = mDb.query(true, MARK_DATABASE_TABLE, markColumnNames, "race_uuid=?", new String[]{raceUuid}, null, null, "mark_number ASC", null);
		if (mCursor != null) {
			 mCursor.moveToFirst();
		}
		return mCursor;	
	}

	@Override
	public void removeOldRace(String raceId) {
		// Deletes by the race row _id, passed as a bound argument. Marks linked to that race's
		// UUID are left in the mark table.
		mDb.execSQL("delete from " + RACE_DATABASE_TABLE + " where _id = ?", new Object[]{raceId});
		
	}
	
	@Override
	public void beginTransaction(){
		// These wrappers expose the open database's transaction calls. A caller must pair
		// beginTransaction with endTransaction, and calls setTransactionSuccessful in between to
		// commit instead of rolling back.
		mDb.beginTransaction();
	}
	
	@Override
	public void endTransaction(){
		mDb.endTransaction();
	}
	
	@Override
	public void setTransactionSuccessful(){
		mDb.setTransactionSuccessful();
	}
	
	/**
	 * Saves a race record to the database.  Races MUST have a UUID generated before this is saved
	 */
	@Override
	public long insertRace(AndroidRace inputRace){
		// Only the name, the UUID and, when present, the start time and offset are written.
		// Status, short id, leg and finish time are left unset until updateRace.
		ContentValues raceUpdateValues = new ContentValues();
		String raceUuid = inputRace.getUuid();
		raceUpdateValues.put("race_name", inputRace.getName().toString());
		raceUpdateValues.put("race_uuid", raceUuid);
		if (inputRace.getStartTime()!=null){
			raceUpdateValues.put("start_time", ProjectConstants.STANDARD_DATE_FORMAT.format(inputRace.getStartTime().getTime()));
		}
		// An offset of 0 is not stored, so the column stays null for such races.
		if (inputRace.getStartTimeOffset() != 0){
			raceUpdateValues.put("start_time_offset", inputRace.getStartTimeOffset());
		}
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
		return mDb.insert(RACE_DATABASE_TABLE, "_id", raceUpdateValues);
	}
	
	/**
	 * Updates a race and marks in the database.  The update is done as a database transaction - if any part of the updates fail
	 * the entire set is rolled back.
	 * If the mark_changed flag is set in the AndroidRace, then the marks are deleted from the database for the race and replaced by the
	 * current marks in the class instance.
	 * 
	 * @param inputRace The AndroidRace object to be saved
	 * @return True if the update succeeds, false if it fails.
	 */
	@Override
	public boolean updateRace(AndroidRace inputRace){
		
		ContentValues raceUpdateValues = new ContentValues();
		String raceUuid = inputRace.getUuid();
		// The row is matched by this database _id, not by UUID. The race must therefore have been
		// stored and had its id set before this update.
		long raceIdNumber = inputRace.getId();
		
		raceUpdateValues.put("race_name", inputRace.getName());
		raceUpdateValues.put("race_uuid", raceUuid);
		raceUpdateValues.put("race_short_id", inputRace.getShortcode());
		raceUpdateValues.put("current_leg", inputRace.getCurrentLeg());
		raceUpdateValues.put("race_status", inputRace.getStatus());
		if (inputRace.getStartTime()!=null){
			raceUpdateValues.put("start_time", ProjectConstants.STANDARD_DATE_FORMAT.format(inputRace.getStartTime().getTime()));
		}
		if (inputRace.getStartTimeOffset() != 0){
			raceUpdateValues.put("start_time_offset", inputRace.getStartTimeOffset());
		}
		if (inputRace.isRaceHasFinished() && inputRace.getFinishTime()!=null){
			raceUpdateValues.put("finish_time", ProjectConstants.STANDARD_DATE_FORMAT.format(inputRace.getFinishTime().getTime()));
		}else{
			// Writing an empty string clears any stored finish time. The populate step reads an
			// empty finish time as "not finished".
			raceUpdateValues.put("finish_time", "");
		}
		
		mDb.beginTransaction(); 
		
		try {

			int updated_rows = mDb.update(RACE_DATABASE_TABLE,
				raceUpdateValues,
				"_id= ?",
				new String[]{Long.toString(raceIdNumber)});
			
			// Exactly one row must change. Zero (no race with this id) or more than one raises an
			// exception, which skips setTransactionSuccessful so that endTransaction rolls the
			// change back.
			if (updated_rows!=1){
				throw new InsertFailureException(this, "Row count updated was : " + String.valueOf(updated_rows));
			}
			
			// Save the marks if we have them
			if (inputRace.getMarksChanged()){
				//Remove any existing marks
				mDb.delete(MARK_DATABASE_TABLE, "race_uuid= ?", new String[]{raceUuid}); 
			
				// Start and finish line marks are stored with mark number 0. Course marks get 1,
				// 2, 3 and so on in list order, so a race with three course marks stores them as
				// 1, 2 and 3.
				if (inputRace.getStartLinePort()!=null){
					insertRaceMark(raceUuid, inputRace.getStartLinePort(), Integer.valueOf(0));
				}
			
				if (inputRace.getStartLineStarboard()!=null){
					insertRaceMark(raceUuid, inputRace.getStartLineStarboard(), Integer.valueOf(0));
				}
			
				int markCounter =1;
				Iterator<AndroidMark> it = inputRace.getMarkList().iterator();
				while (it.hasNext()){
					insertRaceMark(raceUuid, it.next(), Integer.valueOf(markCounter));
					markCounter++;
				}
			
				if (inputRace.getFinishLinePort()!=null){
					insertRaceMark(raceUuid, inputRace.getFinishLinePort(), Integer.valueOf(0));
				}
			
				if (inputRace.getFinishLineStarboard()!=null){
					insertRaceMark(raceUuid, inputRace.getFinishLineStarboard(), Integer.valueOf(0));
				}
				
			}
			
		// Committing happens only if every statement above succeeded. Any exception is logged, and
		// the method returns false after the finally block rolls back.
		mDb.setTransactionSuccessful();
	} catch (Exception e) {
		Log.d(TAG, "UpdateRace:: rolling back transaction " + e.getMessage());
		return false;  
	} finally {
		mDb.endTransaction();
	}
	return true;
}
	


	@Override
	public int getTotalWayPointCount() {
		int 	count = 0;
		// count(*) always returns exactly one row, so the result is that row's first column.
		Cursor c = mDb.rawQuery("select count(*) from " + WAYPOINT_DATABASE_TABLE, null);
		if (c != null && c.moveToFirst()){
			count = c.getInt(0);
			c.close();
		}else{
			c.close();
		}
		return count; 
	}
	
	/**
	 * This method should return the maximum number of race with the name "BaseName %"
	 * if base name is "Regatta" it will return the maximum race name with the name
	 * Regatta 1 or Regatta 2, etc. not any name, like Regatta Tuesday.  The algorithm
	 * will get the maximum number in this sequence.  It does not need to be sequential
	 * but if it is not there is no guarantee the next number will not be an existing race.
	 *
	 * @param baseName The initial string for the filter
	 * @param anchor The trailing string for the filter
	 * @return The number found in the highest matching race name, or 0 if there is none.
	 */
	@Override
	public int getRaceCountWithDefaultName(String baseName, String anchor){
		int raceCount = 0;
		// The number after the base name is compared as an integer, so 10 is above 9.
		Cursor c = mDb.rawQuery("select max(cast(substr(race_name, ?) as integer)) from " + RACE_DATABASE_TABLE + " where race_name like ?",
				new String[]{String.valueOf(baseName.length() + 1), AndroidRace.NameBuilder(baseName, "%", anchor)});

		if (c != null && c.moveToFirst()){
			//we have a result
			String rawResult = c.getString(0);
			c.close();
			// max over no matching rows gives SQL NULL, which getString returns as null. That
			// leads to the 0 result.
			if (rawResult == null){
				// There were no rows found - this is the first race to be stored with this
				// name
				return raceCount;
			}
			try{
				// If the stored text is not numeric, parsing fails. The count then stays 0 and the
				// failure is only logged.
				raceCount = Integer.parseInt(rawResult);
			}catch (NumberFormatException e){
				Log.d(TAG, "NFE converting " + rawResult);
			}finally{
				c.close();
			}
		}else{
			//Returning zero as there is no result row
			c.close();
			return raceCount;
		}
		
		return raceCount;
	}
	
	@Override
	public long insertRaceMark(String raceUuid, AndroidMark mark, Integer markCounter){
		ContentValues markInsertValues = new ContentValues();
		markInsertValues.put("race_uuid", raceUuid);
		markInsertValues.put("mark_number", markCounter);
		markInsertValues.put("mark_rounding", mark.getRounding());
		markInsertValues.put("mark_type", String.valueOf(mark.getType()));
		markInsertValues.put("mark_name",  mark.getWaypoint().getName().toString());
		markInsertValues.put("mark_lat", mark.getWaypoint().getLatitude());
		markInsertValues.put("mark_long", mark.getWaypoint().getLongitude());
		if (mark.getTimeArrived() != null){
			markInsertValues.put("mark_time_arrived", ProjectConstants.STANDARD_DATE_FORMAT.format(mark.getTimeArrived().getTime()));
		}
		markInsertValues.put("mark_description",  mark.getWaypoint().getName().toString());
		long raceInsert = mDb.insert(MARK_DATABASE_TABLE, "_id", markInsertValues);
		Log.d(TAG, "Inserting mark " + markCounter + " for UUID " + raceUuid + " with row id " + raceInsert);
		return raceInsert;
	}
	
	@Override
	public AndroidRace fetchRace(String raceUUID) {
		// If we were sent an empty string return null
		if (raceUUID.equals("")) 	return null;
			
		Cursor c = fetchRaceAsCursor(raceUUID);
		return populateRaceFromCursor(c);
		
	}
	
	@Override
	public AndroidRace fetchRace(long raceID) {
		Cursor c = fetchRaceAsCursor(raceID);
		return populateRaceFromCursor(c);
	}
	
	private AndroidRace populateRaceFromCursor(Cursor c ){
		AndroidRace retbRace = null;
		
		// moveToFirst is called again because the cursor may have been moved. A null or empty
		// cursor gives a null race.
		if (c!=null && c.moveToFirst()){
			retbRace = AndroidRace.create(c.getString(c.getColumnIndex("race_name")));
			retbRace.setId(c.getLong(c.getColumnIndex("_id")));
			retbRace.setUuid(c.getString(c.getColumnIndex("race_uuid")));
			retbRace.setCurrentLeg(c.getInt(c.getColumnIndex("current_leg")));
			retbRace.setShortcode(c.getString(c.getColumnIndex("race_short_id")));
			retbRace.setStatus(c.getInt(c.getColumnIndex("race_status")));
			try {
				// Dates are parsed with the same STANDARD_DATE_FORMAT used to write them. A value
				// that fails to parse is logged and leaves the start time unset.
				String raceStartTime = c.getString(c.getColumnIndex("start_time"));
				
				if (raceStartTime!=null && !raceStartTime.equals("")){
					Calendar raceStart = Calendar.getInstance();
					raceStart.setTime(ProjectConstants.STANDARD_DATE_FORMAT.parse(raceStartTime));
					retbRace.setStartTime(raceStart);
				}
			} catch (ParseException e) {
				Log.d(TAG, "Invalid raceStartTime :: " + e.getMessage());
			}
			
			try {
				// A null offset column reads as 0 through getLong. Any failure is caught so that
				// the rest of the race still loads.
				retbRace.setStartTimeOffset(c.getLong(c.getColumnIndex("start_time_offset")));
			} catch (Exception e) {
				Log.d(TAG, "Invalid raceStartTime :: " + e.getMessage());
			}
			
			try {
				String raceFinishTime = c.getString(c.getColumnIndex("finish_time"));

				if (raceFinishTime!=null && !raceFinishTime.equals("")){
					Calendar raceEnd = Calendar.getInstance();
					raceEnd.setTime(ProjectConstants.STANDARD_DATE_FORMAT.parse(raceFinishTime));
					retbRace.setFinishTime(raceEnd);
					// A stored, parseable finish time is the only thing that marks a loaded race
					// as finished.
					retbRace.setRaceHasFinished(true);
				}
			} catch (ParseException e) {
				Log.d(TAG, "Invalid raceStartTime :: " + e.getMessage());
			}
			
			c.close();
			Cursor marksCursor = fetchRaceMarksAsCursor(retbRace.getUuid());

			AndroidMark newMark = null;
			
			if (marksCursor!=null){
				// fetchRaceMarksAsCursor leaves the cursor on its first row. Without this reset,
				// the first moveToNext would skip the first mark.
				marksCursor.moveToPosition(-1);
				while (marksCursor.moveToNext()){
					
					try {
						newMark =AndroidMark.create
												(marksCursor.getLong(0),
												 new AndroidWaypoint(marksCursor.getString(marksCursor.getColumnIndex("mark_name")),
												 "",
												 marksCursor.getDouble(marksCursor.getColumnIndex("mark_lat")),
												 marksCursor.getDouble(marksCursor.getColumnIndex("mark_long"))),
												 marksCursor.getString(marksCursor.getColumnIndex("mark_rounding")),
												 marksCursor.getString(marksCursor.getColumnIndex("mark_type")));
											
						
						// The stored type letter decides where a mark goes. M adds it to the
						// course mark list, S and F are passed to the start and finish line
						// setters, and any other letter is dropped.
						switch (newMark.getType()){
							case 'M' : 
								retbRace.addMark(newMark);
								break;
							case 'S' :
								retbRace.setStartLine(newMark);
								break;
							case 'F' :
								retbRace.setFinishLine(newMark);
								break;
						}
					} catch (InvalidWaypointException e) {
						// suppress the exception and skip this mark
					}
					
				}
			}
			marksCursor.close();
		}else{
			c.close();
		}
		return retbRace;
	}

	@Override
	public AndroidMark fetchWaypointAsMark(long waypointId) {
		Cursor c = fetchWaypointAsCursor(waypointId);
		AndroidMark returnMark = null;
		if (c.moveToFirst()) {
			try {
				// The mark takes the waypoint's row _id as its own id. Rounding and type are empty
				// strings, so the mark is not yet placed as course, start or finish.
				returnMark = AndroidMark.create(c.getLong(c.getColumnIndex("_id")), new AndroidWaypoint(c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("set_name")),
						c.getDouble(c.getColumnIndex("lat")), 
						c.getDouble(c.getColumnIndex("long"))), "", "");

			} catch (InvalidWaypointException e) {
				//Suppress the exception and return null
			}
		}
		c.close();
		return returnMark;
	}
	
	/**
	 * Returns a cursor consisting of _id, race_name, start_time, finish_time, current_leg, race_uuid,
	 * race_status and leg_count, ordered by start time descending
	 */
	@Override
	public Cursor getAllRaces(){
		// The LEFT OUTER JOIN keeps races with no marks. Grouping by race UUID gives one row per
		// race, and counting mark.race_uuid (null for unmatched rows) gives 0 rather than 1 when a
		// race has no marks. Start and finish marks are included in the count.
		Cursor c = mDb.query(	RACE_DATABASE_TABLE + " LEFT OUTER JOIN " + MARK_DATABASE_TABLE + " ON " + "(" + RACE_DATABASE_TABLE +".race_uuid = " + MARK_DATABASE_TABLE + ".race_uuid)", 
				new String[]{RACE_DATABASE_TABLE +"._id as _id", "race_name", "start_time", "finish_time", "current_leg", RACE_DATABASE_TABLE +".race_uuid as race_uuid",  RACE_DATABASE_TABLE +".race_status as race_status", "count(" + MARK_DATABASE_TABLE + ".race_uuid) AS leg_count"},
				null,
				null,
				RACE_UUID_GROUP_BY,
				null,
				"start_time desc");
		
		return c;
	}

	
	/**
	 * Return all the races in an ArrayList of String[] in the format
	 * _id, race_name, start_time, finish_time, current_leg, race_uuid, race_status, leg_count
	 * @return ArrayList of String[] of race details
	 */
	@Override
	public ArrayList<String []> getAllRacesAsArrayList(){
		Cursor c = getAllRaces();
		ArrayList<String []> ret = new ArrayList<String[]>();
		if(c!=null){
			// Resets to before the first row so the loop starts from the first race. Each column
			// value, numbers included, is read back as a string.
			c.moveToPosition(-1);
			while (c.moveToNext()){
				String [] values = new String [c.getColumnCount()];
				for (int x=0;x<c.getColumnCount();x++){
					values[x] = c.getString(x);
				}
				ret.add(values);
			}
		}
		c.close();
		return ret;
	}

	/**
	 * Deletes the race identified by the UUID string and all its 
	 * associated marks in an atomic transaction
	 */
	@Override
	public boolean deleteRace(String raceUuid) {
		mDb.beginTransaction();
		boolean success = true;
		try {
			// Marks are removed before the race row, inside one transaction. Any exception skips
			// setTransactionSuccessful, so both deletes are rolled back and the method returns
			// false.
			mDb.delete(MARK_DATABASE_TABLE, "race_uuid= ?", new String[]{raceUuid}); 
			mDb.delete(RACE_DATABASE_TABLE, "race_uuid=?", new String[]{raceUuid});
			mDb.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
		}finally {
			mDb.endTransaction();
		}
		return success;
	}

	@Override
	public String copyToNewRace(String sourceRaceUuid) {
		return null;
	}

	@Override
	public void addShortRaceToDb(String shortId, String defaultName, AddShortRaceCallback callback) {
		// A short race row holds only a fresh UUID, NEW status and the short id. Its name and
		// times are filled in later.
		String uuid = AndroidRace.generateUuid();
		ContentValues values = new ContentValues();
		values.put("race_uuid", uuid );
		values.put("race_status", Race.RACE_STATUS_NEW);
		values.put("race_short_id", shortId);

		try{
			long newRedId = mDb.insertOrThrow(RACE_DATABASE_TABLE, "_id", values);
			if (newRedId > -1 ) { 
				Log.d(TAG, "Race " + shortId + " created");
				callback.onSuccess();
			}
			else{
				Log.d(TAG, "Race " + shortId + " NOT created");
				callback.onFailure();
			}
		}catch (SQLiteConstraintException e){
			Cursor c = mDb.query(RACE_DATABASE_TABLE, new String[]{"race_name", "race_status"}, "race_short_id = ?", 
				 new String[]{shortId}, null, null, null);
			// onExistsWithInfo is used only when the stored race has a non-empty name. Otherwise
			// the plainer onExists callback is called.
			if (c.moveToFirst() && (!"".equals(c.getString(0)) && c.getString(0)!=null)){
				Log.d(TAG, "Race " + shortId + " already exists with name " + c.getString(0) + " and STATUS of " + c.getInt(1));
				callback.onExistsWithInfo(c.getString(0), c.getInt(1));
			}else{
				Log.d(TAG, "Race " + shortId + " already exists");
				callback.onExists();
			}
			c.close();
			
		}
		
	}


	@Override
	public ArrayList<String> getRacesWithState(int state) {
		Cursor c = mDb.query(RACE_DATABASE_TABLE, new String[]{RACE_DATABASE_TABLE +".race_short_id as race_short_id"}, "race_status = ?", new String[]{String.valueOf(state)}, null, null, null);
		ArrayList<String> raceShortIds = new ArrayList<String>();
		
		if (c!=null){
			c.moveToPosition(-1);
			while (c.moveToNext()){
				raceShortIds.add(c.getString(0));
			}
		}
		c.close();
		return raceShortIds;
	}

	@Override
	public AndroidRace fetchRaceWithShortId(String raceShortId) {		
		Cursor c = fetchRaceAsCursorWithShortId(raceShortId);
		return populateRaceFromCursor(c);
	}

	@Override
	public void setRaceForDownloading(String shortId) {
		ContentValues values = new ContentValues();
		values.put("race_status", Race.RACE_STATUS_AUTHD);

		// The status changes only for a race with this short id that is still in NEW status. A
		// race in any other status is left unchanged.
		mDb.update(RACE_DATABASE_TABLE, values, "race_short_id=? AND race_status=?", new String[]{shortId, String.valueOf(Race.RACE_STATUS_NEW)});
		
		
	}

	@Override
	public int getRaceStatus(String shortId) {
		Cursor c = mDb.query(RACE_DATABASE_TABLE, new String[]{"race_status"}, "race_short_id = ?", 
				 new String[]{shortId}, null, null, null);
		int status;
		// A missing row, or an empty or null status, gives -1. Otherwise the stored status is
		// returned as an int.
		if (c.moveToFirst() && (!"".equals(c.getString(0)) && c.getString(0)!=null))
			status = c.getInt(0);
		else 
			status = -1;
		c.close();
		return status;
	}

	@Override
	public ArrayList<String> getUniqueSetNames() {
		// Distinct set names are read in ascending order. Null names are skipped and the others
		// are trimmed.
		Cursor c = mDb.query(true, WAYPOINT_DATABASE_TABLE, new String[]{"set_name"}, null, null, null, null, "set_name ASC", null);
		ArrayList<String> setNames = new ArrayList<String>();

		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
			if (c.getString(0) !=null){
				setNames.add(c.getString(0).trim());
			}
		}
		// A fixed "Create new set..." entry is always appended after the real set names, as the
		// last item.
		setNames.add(new String("Create new set..."));
		c.close();
		return setNames;
	}

	/**
	 * Adds a RaceLogEvent entry to the database
	 */
	@Override
	public long addLogEntry(RaceLogEvent newEvent) {
		ContentValues logValues = new ContentValues();
		logValues.put("boat_id", newEvent.getBoatId());
		logValues.put("event_type", String.valueOf(newEvent.getEventType()));
		logValues.put("bearing", newEvent.getBearing());
		logValues.put("leg_number", newEvent.getLegNumber());
		logValues.put("race_id", newEvent.getRaceId());
		logValues.put("latitude", newEvent.getLatitude());
		logValues.put("longitude", newEvent.getLongitude());
		// Entries added here are always stored as mine and not shared.
		logValues.put("mine", Boolean.valueOf(true));
		logValues.put("shared", Boolean.valueOf(false));
		logValues.put("speed", newEvent.getSpeed());
		logValues.put("timestamp", newEvent.getTimestamp());
		// insert returns the new row id, or -1 if the insert fails; that value is passed back to
		// the caller.
		long rowId = mDb.insert(LOG_DATABASE_TABLE, "_id", logValues);
		Log.d(TAG, "addLogEntry:: adding RaceLogEvent entry");
		return rowId;
	}
}
