/*
 * Keeps one current race, loaded from the database or created on demand, and turns the latest GPS
 * fix into the strings a race screen shows: bearing, distance and time to the active mark, VMG,
 * SOG and COG, each in the units the user picked. Leg progress runs through setCurrentLeg, which
 * calls either updateRace or setRaceAsFinished; both tell the registered leg listeners and then
 * persist the race. The unit fields are read lazily from the race preferences and reloaded
 * whenever any shared preference changes. Most methods reach the race through getCurrentRace,
 * which creates a race when none is set, while a few use the race field directly and need setRace
 * or createNewRace to have run first.
 */
package com.zensaro.client.android.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zensaro.client.android.R;
import com.zensaro.client.android.SpeedAndDistanceUnits;
import com.zensaro.client.android.exception.LocationUnavailableException;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.util.DistanceUtil;
import com.zensaro.client.android.util.RemainingTimeUtil;
import com.zensaro.model.MapItem;
import com.zensaro.model.Waypoint;

import java.util.ArrayList;
import java.util.Date;

/**
 * Registers itself in the constructor as a shared preference listener, so a change in the
 * preferences refreshes the cached unit fields.
 */
public class RaceManagerImpl implements SharedPreferences.OnSharedPreferenceChangeListener, RaceManager
{
    /**
     * Supplies the Android context, the location manager, the race preferences and the
     * application-level race manager used throughout.
     */
    RaceManagerApplication app;
    /**
     * Used to load races and waypoints, to write mark rows, and is passed to AndroidRace.persist
     * for writing the race.
     */
    private DbUtility dbUtil ;

    // Listeners for various race events
    private ArrayList<RaceLegChangeListener> raceLegChangeListeners;
    /**
     * Created on first registration and null until then, which is why every notify loop checks for
     * null first.
     */
    private ArrayList<RaceChangeListener> raceChangeListeners;

   
    private static final String TAG = "RaceManagerImpl";

    /**
     * Overwritten with the location manager's last fix at the start of getDistanceToCurrentMark
     * and getMarkInformation. The synchronized accessors guard it, but some reads use the field
     * directly.
     */
    private Location currentLocation; 
   
    /**
     * Null until setRace or createNewRace runs; getCurrentRace fills it on first use.
     */
    private AndroidRace race;
    /**
     * Cap on the location history kept by addLocation; when a 51st fix arrives, the oldest one is
     * dropped.
     */
    private static final int LOCATION_MAX_LENGTH = 50;
    private ArrayList<Location> locations;

    /**
     * The unit fields are null until their getter or onSharedPreferenceChanged first loads them
     * from the race preferences.
     */
    private SpeedAndDistanceUnits largeDist;
    private SpeedAndDistanceUnits smallDist;
    private SpeedAndDistanceUnits speed;
    /**
     * Only its short name resource matters here: when it is R.string.degrees_magnetic, bearings
     * are turned into magnetic ones.
     */
    private SpeedAndDistanceUnits declination;
    
    // -------------------- Initialization --------------------------//

    public RaceManagerImpl(RaceManagerApplication app, DbUtility dbUtil)
    {
        this.app = app;
        this.dbUtil = dbUtil;
        
        // Setup Shared Preference Listeners
        SharedPreferences raceSharedPrefs = PreferenceManager.getDefaultSharedPreferences(app.getContext());
        // Any preference change from now on reloads all four unit fields, whichever key changed.
        raceSharedPrefs.registerOnSharedPreferenceChangeListener(this);     
    }

    /**
     * Replaces the race with the stored one for this UUID. Unlike the other overload, it neither
     * saves preferences nor notifies race change listeners.
     */
    public void setRace(String raceUuid)
    {
        race =  dbUtil.fetchRace(raceUuid);        
    }
    
    /**
     * Preferences are saved before race change listeners are told, so both happen only after the
     * new race is in place.
     */
    public void setRace(AndroidRace raceToSet)
    {
        race = raceToSet;
        app.getRacePreferences().savePreferences();
        notifyRaceChangeListeners();
    }
        
    /**
     * Returns metres, as Location.distanceBetween reports them. If the current leg has no
     * waypoints, results stays at its default, so the method returns 0 without throwing.
     */
    public float getDistanceToCurrentMark() throws LocationUnavailableException
    {
        // Takes a fresh fix each call; a null fix throws rather than reusing an older location.
        setCurrentLocation(app.getRaceLocationManager().getLastLocation());
        if (getCurrentLocation()==null)
        {
            throw new LocationUnavailableException();
        }

        float[] results = new float[1];
        Waypoint[] legWaypoints = getCurrentRace().getCurrentLegWaypoint();
        if (legWaypoints != null && legWaypoints.length > 0)
        {
            // The last waypoint of the leg is treated as the mark being sailed to.
            Waypoint mark = legWaypoints[legWaypoints.length-1];
            Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(), mark.getLatitude(), mark.getLongitude(), results);
        }

        return results[0] ;
    }

    // --------------------------- DATA ACCESS ROUTINES -------------------------------------------------------------------------------------------

    /**
     * @return the currentLocation
     */
    public synchronized Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * @param currentLocation the currentLocation to set
     */
    public synchronized void setCurrentLocation(final Location currentLocation) {
       this.currentLocation = currentLocation;
    }

    /**
     * Starts from placeholder values such as "-.--" and "-:--:--", then fills the unit label
     * fields for the current units plus the mark name and rounding. getMarkInformation builds on
     * this array in both of its paths.
     */
    public String[] getEmptyMarkInformation()
    {
        String[] returnArray = new String[] { "-.--","","-.--","","","","-.-","-:--:--","-.-","---","","","", "" };

        /*
         * The order of the returnArray follows:
         *    0) Bearing To Mark (0 to 360, includes Degree symbol)
         *    1) Unit of Measure Bearing/Heading Angle
         *    2) Distance To Next Mark (String)
         *    3) Unit of Measure Distance To Next Mark
         *    4) Mark Name
         *    5) Rounding Direction
         *    6) Velocity Made Good (sog*cos(bearing-cog))
         *    7) Time To Mark (dist/vmg)
         *    8) Speed Over Ground
         *    9) Course Over Ground
         *   10) Short Unit Name Distance To Next Mark
         *   11) Units Of Measure Velocity Made Good
         *   12) Units of Measure Speed Over Ground
         *   13) Units of Measure Course Over Ground
         **/

        returnArray[13] = app.getContext().getString(R.string.course_over_ground) +
                          app.getContext().getString(getDeclination().getShortNameResId()) +
                          app.getContext().getString(R.string.course_over_ground_suffix);
        returnArray[12] = app.getContext().getString(R.string.speed_over_ground) +
                          app.getContext().getString(getSpeed().getShortNameResId()) +
                          app.getContext().getString(R.string.speed_over_ground_suffix);
        returnArray[11] = app.getContext().getString(R.string.speed_mark) +
                          app.getContext().getString(getSpeed().getShortNameResId()) +
                          app.getContext().getString(R.string.speed_mark_suffix);
        returnArray[3]  = app.getContext().getString(R.string.distance) +
                         app.getContext().getString(getLargeDist().getShortNameResId()) +
                         app.getContext().getString(R.string.distance_suffix);
        returnArray[1] = app.getContext().getString(R.string.bearing) +
                         app.getContext().getString(getDeclination().getShortNameResId()) +
                         app.getContext().getString(R.string.bearing_suffix);
               
        // Fills index 4 (name) and index 5 (rounding) of the same array in place.
        updateMarkNameAndRounding(returnArray);    
        return returnArray;
    }
    
    // Fills in the name and rounding of the mark for the current leg
    private void updateMarkNameAndRounding(String[] information)
    {
        // getCurrentLeg can move leg 0 to leg 1 when no start line is set, so without a start line
        // this never takes the start line branch.
        int currentLeg = app.getRaceManager().getCurrentLeg();
        if (currentLeg == 0)
        {
            information[4] = app.getContext().getString(R.string.start_line);
        }
        else if (currentLeg > app.getRaceManager().getCurrentRace().getMarkList().size())
        {
            information[4] = app.getContext().getString(R.string.finish_line);
        }
        else            
        {
            information[4] = getCurrentRace().getCurrentLegMark().getWaypoint().getName();
        }
        // A leg with no mark, e.g. a race with no marks, keeps the empty rounding.
        if (getCurrentRace().getCurrentLegMark() != null)
        {
            information[5] = getCurrentRace().getCurrentLegMark().getRounding();
        }

    }

    /**
     * After a finish, or when the leg has no mark, returns the placeholders plus SOG and COG when
     * a fix exists, and never throws. Otherwise a fix is required and every field is computed from
     * it.
     */
    public String [] getMarkInformation() throws LocationUnavailableException
    {
       
        AndroidMark currentMark = getCurrentRace().getCurrentLegMark();
        setCurrentLocation(app.getRaceLocationManager().getLastLocation());

        String[] returnArray;
        if (currentMark == null || getCurrentRace().isRaceHasFinished())
        {
            returnArray = getEmptyMarkInformation();
            if (getCurrentLocation() != null)
            {
                // Location.getSpeed is in metres per second, and the unit multiplier turns it into
                // the chosen speed unit. COG on this path is the raw true bearing, with no
                // declination and no degree sign.
                returnArray[8] = DistanceUtil.oneDForm.format(getCurrentLocation().getSpeed() * getSpeed().getUnitMultiplier());
                returnArray[9] = DistanceUtil.zeroDForm.format(getCurrentLocation().getBearing());
            }
        	
        }
        else
        {
            if (getCurrentLocation() == null)
            {
                throw new LocationUnavailableException();
            }

            returnArray = getEmptyMarkInformation();
            // Element 0 is used as the distance in metres and element 1 as the true bearing to the
            // mark.
            float[] distanceAndBearingResults = currentMark.getDistanceAndBearingFromLocation(getCurrentLocation());
            float distanceToCurrentMark = distanceAndBearingResults[0];
            float bearingToCurrentMarkTrue = distanceAndBearingResults[1];

            double vmg;
            float bearingToMarkMagnetic;
            // A bearing in -180..0 is shifted into 180..360 before conversion, so -90 becomes 270.
            // With true units, calculateDeclination returns it unchanged, so 270 is shown.
            if (bearingToCurrentMarkTrue < 0.0 && bearingToCurrentMarkTrue >= -180.0f)
            {
                bearingToMarkMagnetic = calculateDeclination((float) (bearingToCurrentMarkTrue + 360.0), getCurrentLocation());            
            }
            else
            {
                bearingToMarkMagnetic = calculateDeclination(bearingToCurrentMarkTrue, getCurrentLocation());
            }
            
            // VMG is SOG times the cosine of the angle between the bearing to the mark and COG,
            // using true angles for both. For example, 5 m/s at COG 90 with the mark at 30 gives
            // cos(-60) * 5 = 2.5 m/s.
            vmg = Math.cos(Math.toRadians(bearingToCurrentMarkTrue - getCurrentLocation().getBearing())) * (getCurrentLocation()
                                                                                                                         .getSpeed());
            // The bearing shown is the magnetic or true value from above, with no decimals,
            // followed by the degree symbol.
            returnArray[0] = DistanceUtil.zeroDForm.format(bearingToMarkMagnetic) + (char) 0x0000B0;
            returnArray[6] = padOneDecimal(DistanceUtil.oneDForm.format(getSpeed().getUnitMultiplier() * vmg));
            // Time to mark is only computed while closing on the mark: 1000 m at 2.5 m/s gives 400
            // seconds. A VMG of zero or less shows the placeholder and also avoids dividing by
            // zero.
            if (vmg > 0)
            {
                returnArray[7] = RemainingTimeUtil.getFormatttedRemaingTime((int) (distanceToCurrentMark / vmg));
            }
            else
            {
                returnArray[7] = "-:--:--";
            }
            
            // When the distance in metres is below one large unit converted to the standard unit,
            // it is shown in the small unit with no decimals. Otherwise it is shown in the large
            // unit with one decimal. The label fields 3 and 10 follow the choice.
            if (distanceToCurrentMark < getLargeDist().getUnitMultiplierToStandardUnit())
            {
                returnArray[2] = DistanceUtil.zeroDForm.format(distanceToCurrentMark*getSmallDist().getUnitMultiplier());
                returnArray[3] = app.getContext().getString(R.string.distance) +
                                 app.getContext().getString(getSmallDist().getShortNameResId()) +
                                 app.getContext().getString(R.string.distance_suffix);
                returnArray[10] = app.getContext().getString(getSmallDist().getShortNameResId());
            }
            else
            {
                returnArray[2] = padOneDecimal(DistanceUtil.oneDForm.format(distanceToCurrentMark * getLargeDist().getUnitMultiplier()));
                returnArray[3] = app.getContext().getString(R.string.distance) +
                                 app.getContext().getString(getLargeDist().getShortNameResId()) +
                                 app.getContext().getString(R.string.distance_suffix);
                returnArray[10] = app.getContext().getString(getLargeDist().getShortNameResId());

            }
            
            returnArray[1] = app.getContext().getString(R.string.bearing) +
                             app.getContext().getString(getDeclination().getShortNameResId()) +
                             app.getContext().getString(R.string.bearing_suffix);
            // COG goes through the same declination conversion as the bearing to the mark, so both
            // angles are shown in the same reference.
            returnArray[9] = DistanceUtil.zeroDForm.format(calculateDeclination(currentLocation.getBearing(), currentLocation)) + (char) 0x0000B0;
            returnArray[8] = padOneDecimal(DistanceUtil.oneDForm.format(getCurrentLocation().getSpeed()*getSpeed().getUnitMultiplier()));
            returnArray[12] = app.getContext().getString(R.string.speed_over_ground) +
                              app.getContext().getString(getSpeed().getShortNameResId()) +
                              app.getContext().getString(R.string.speed_over_ground_suffix);
            returnArray[11] = app.getContext().getString(R.string.speed_mark) +
                              app.getContext().getString(getSpeed().getShortNameResId()) +
                              app.getContext().getString(R.string.speed_mark_suffix);
        }
        return returnArray;
    }
    /*
     * Turns a true angle into a magnetic one when the selected declination unit asks for it
     */
    private float calculateDeclination(float angle, Location currentLocation)
    {
        // The local declination is taken off only when the selected unit's short name resource is
        // R.string.degrees_magnetic. Every other unit returns the true angle unchanged.
        if (getDeclination().getShortNameResId()==R.string.degrees_magnetic)
        {
            // The field is built for the fix's own position, altitude and timestamp, not for the
            // current time.
            GeomagneticField geomagneticField = new GeomagneticField((float) currentLocation.getLatitude(),
                    (float) currentLocation.getLongitude(), (float) currentLocation.getAltitude(), currentLocation.getTime());
            angle -= geomagneticField.getDeclination();
            // One wrap keeps the result in 0..360, for example 5 - 10 = -5 becomes 355. Exactly
            // 360 is left as is, because the test is strictly greater.
            if (angle > 360)
            {
                angle -= 360;
            }
            else if (angle < 0)
            {
                angle += 360;
            }
        }
        return angle;
    }

    /**
     * Appends ".0" to a value shorter than four characters that has no decimal point, so "5"
     * becomes "5.0" and "12" becomes "12.0". A value such as "1234" is left as it is.
     */
    private String padOneDecimal(String value)
    {
        if (value.length() < 4 && !value.contains("."))
        {
            StringBuilder sb = new StringBuilder(value);
            sb.append(".0");
            return sb.toString();
        }
        return value;
    }
    
    /**
     * Has a side effect. When the race is on leg 0 and no start line end is set, it stores leg 1
     * on the race and returns 1, so such a race never reports leg 0. This write is not persisted
     * here.
     */
    public int getCurrentLeg()
    {
        int cLeg = getCurrentRace().getCurrentLeg();
        if (cLeg == 0 && !isStartLineSet())
        {
            getCurrentRace().setCurrentLeg(1);
            return 1;
        }
        return cLeg;
    }
    
    /**
     * Leg 0 gets the start symbol, any leg past the mark count gets the end symbol, and every
     * other leg shows its number.
     */
    public CharSequence getCurrentLegNumberSymbol()
    {
        int currentLeg = getCurrentLeg();
        if (currentLeg == 0)
        {
            return app.getContext().getString(R.string.start_leg_symbol);
        }
        else if (currentLeg > getMarkListLength())
        {
            return app.getContext().getString(R.string.end_leg_symbol);
        }
        else
        {
            return String.valueOf(currentLeg);
        }
    }

    /**
     * With N marks, legs 0..N go through updateRace and return true. N+1 finishes at once and
     * returns true when no finish line end is set; otherwise leg N+1 is stored and false is
     * returned. N+2 stores the leg and finishes the race. Any other value only clears the finished
     * flag and returns false.
     */
    public boolean setCurrentLeg(int legNumber)
    {
        if (getCurrentRace().getMarkList().size() >= legNumber && legNumber >= 0)
        {
            updateRace(legNumber);
            return true;
        }
        else if (legNumber == getMarkListLength()+1)
        {
            if (getCurrentRace().getFinishLinePort() == null 
            		&& getCurrentRace().getFinishLineStarboard() == null)
            {
                // On this path the stored leg stays unchanged; only the finished state and the
                // finish time change.
                setRaceAsFinished();
                return true;
            }
            
            updateRace(legNumber);
            return false;
        }
        else if (legNumber == getMarkListLength()+2)
        {
            getCurrentRace().setCurrentLeg(legNumber);
            setRaceAsFinished();
            
            return true;
        }
        else 
        {
            getCurrentRace().setRaceHasFinished(false);
            return false;
        }
    }

    /**
     * Stamps the finish time with the current time, tells leg listeners raceHasFinished, then
     * persists the race, which also starts the race count update.
     */
    public void setRaceAsFinished()
    {
        getCurrentRace().setRaceHasFinished(true);
        getCurrentRace().setFinishTime(new Date());
        if (raceLegChangeListeners != null && raceLegChangeListeners.size() > 0)
        {
            for (RaceLegChangeListener listener : raceLegChangeListeners)
            {
                listener.raceHasFinished();
            }
        }

        persistRace();
    }
    
    /**
     * Clears the finished flag so that moving back to an earlier leg reopens a finished race.
     * Listeners get the new leg number before the race is written.
     */
    private void updateRace(int legNumber)
    {
        getCurrentRace().setCurrentLeg(legNumber);
        getCurrentRace().setRaceHasFinished(false);
        if (raceLegChangeListeners != null && raceLegChangeListeners.size() > 0)
        {
            for (RaceLegChangeListener listener : raceLegChangeListeners)
            {
                listener.raceLegChanged(legNumber);
            }
        }
        persistRace();
    }

    /**
     * Adds the mark to the race, writes its row, and stores the returned row id on the race at the
     * position that race.addMark reported. Only position 1 persists the whole race; at other
     * positions only the mark row is written here.
     */
    public void addMark(long waypointId, String rounding, char markType)
    {
        AndroidRace race = getCurrentRace();
        AndroidMark mark = dbUtil.fetchWaypointAsMark(waypointId);
        mark.setRounding(rounding);
        mark.setType(markType);
        Integer position = race.addMark(mark);

        long markDbId = dbUtil.insertRaceMark(race.getUuid(), mark, position);
        race.setMarkDbId(position, markDbId);
        race.setRaceHasFinished(false);
        
        if (position == 1)
        {
            persistRace();
        }
    }

    /**
     * Negative codes pick a line end: -5 finish starboard, -4 finish port, -3 start starboard, -2
     * start port. A code below -5 matches no case but still recalculates and returns true.
     * Positions 0..size-1 replace a course mark and keep its rounding and type. Neither branch
     * persists.
     */
    public boolean updateMark(long waypointId, int position)
    {
        if (position < -1)
        {
            switch (position)
            {
                case -5:
                    getCurrentRace().setFinishLineStarboard(dbUtil.fetchWaypointAsMark(waypointId));
                    break;
                case -4:
                    getCurrentRace().setFinishLinePort(dbUtil.fetchWaypointAsMark(waypointId));
                    break;
                case -3:
                    getCurrentRace().setStartLineStarboard(dbUtil.fetchWaypointAsMark(waypointId));
                    break;
                case -2:
                    getCurrentRace().setStartLinePort(dbUtil.fetchWaypointAsMark(waypointId));
                    break;
            }

            getCurrentRace().recalculateMarkDistances();
            return true;
        }

        if (position < getCurrentRace().getMarkList().size())
        {
            AndroidRace race = getCurrentRace();
            AndroidMark oldMark = getCurrentRace().getMarkList().get(position);
            AndroidMark mark = dbUtil.fetchWaypointAsMark(waypointId);
            mark.setRounding(oldMark.getRounding());
            mark.setType(oldMark.getType());
            race.getMarkList().set(position, mark);
            race.setMarksUpdated();
            race.recalculateMarkDistances();
            return true;
        }

        return false;
    }
    /**
     * line must not be null. "pl" sets the port end and "sl" the starboard end. Any other value
     * builds the mark but attaches it nowhere, yet the race is still flagged as updated and
     * persisted.
     */
    public void addStartMark(long waypointId, String line)
    {
        AndroidRace race = getCurrentRace();
        AndroidMark mark = dbUtil.fetchWaypointAsMark(waypointId);
        mark.setType('S');
        
        if (line.equals("pl"))
        {
            mark.setRounding("pl");
            race.setStartLinePort(mark);
        }
        else if (line.equals("sl"))
        {
            mark.setRounding("sl");
            race.setStartLineStarboard(mark);
        }

        race.setMarksUpdated();

        persistRace();
    }


    /**
     * Same as addStartMark, but with type 'F' and the finish line ends.
     */
    public void addFinishMark(long waypointId, String line)
    {
        AndroidRace race = getCurrentRace();
        AndroidMark mark = dbUtil.fetchWaypointAsMark(waypointId);
        mark.setType('F');

        if (line.equals("pl"))
        {
            mark.setRounding("pl");
            race.setFinishLinePort(mark);
        }
        else if (line.equals("sl"))
        {
            mark.setRounding("sl");
            race.setFinishLineStarboard(mark);
        }

        race.setMarksUpdated();

        persistRace();
    }


    public int getMarkListLength()
    {
        return getCurrentRace().getMarkList().size();
    }

    /**
     * One end is enough to count as a set line; the same rule applies to isFinishLineSet.
     */
    public boolean isStartLineSet()
    {
        return getCurrentRace().getStartLinePort() != null || getCurrentRace().getStartLineStarboard() != null;
    }

    public boolean isFinishLineSet()
    {
        return getCurrentRace().getFinishLinePort() != null || getCurrentRace().getFinishLineStarboard() != null;
    }

   

    /**
     * Keeps a sliding window of the newest 50 fixes. The list is sized for 51 because an add
     * happens just before the trim.
     */
    public void addLocation(Location location)
    {
        if (locations == null)
        {
            locations = new ArrayList<Location>(LOCATION_MAX_LENGTH + 1);
        }

        locations.add(location);

        if (locations.size() > LOCATION_MAX_LENGTH)
        {
            locations.remove(0);
        }
    }

    public boolean addMark(String name, AndroidWaypoint waypoint)
    {
        return false;
    }

    /**
     * The name is built from the default race name, the application's next race count and the
     * default start line text. Preferences are saved, and a "New Race Created" event goes to the
     * application's session.
     */
    public boolean createNewRace()
    {
        Context context = app.getContext();
        race = AndroidRace.create(AndroidRace.NameBuilder(context.getText(R.string.preference_race_name_default).toString(), String.valueOf( app.getNextRaceCount()),context.getText(R.string.preference_start_line_default).toString()));

        app.getRacePreferences().savePreferences();
        app.getLocalyticsSession().tagEvent("New Race Created");
        
        return race != null;
    }

    @Override
    public Cursor fetchRace()
    {

        return null;
    }

    /**
     * Creates a race on first use, so it returns null only when creation fails.
     */
    public AndroidRace getCurrentRace()
    {
        if (race == null)
        {
            if(createNewRace())
            {
                return race;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return race;
        }
    }
    
    /**
     * Stamps the arrival time on the mark for the current leg, at index 0 on the start leg, and
     * fires raceHasStarted when leaving leg 0. It then advances through setCurrentLeg. Because
     * getCurrentLeg maps leg 0 to 1 when no start line is set, raceHasStarted only fires for races
     * that have a start line.
     */
    public void incrementLeg()
    {
        AndroidRace race = getCurrentRace();
        AndroidMark mark = race.getMarkList().get(getCurrentMarkIndex());
        mark.setTimeArrived(new Date());
        race.setMarksUpdated();

        // Leaving the start leg starts the race.
        if (getCurrentLeg() == 0 && raceLegChangeListeners != null)
        {
            for (RaceLegChangeListener listener : raceLegChangeListeners)
            {
                listener.raceHasStarted();
            }
        }
        // getCurrentLeg is read again here, after the arrival stamp, so from leg 0 with a start
        // line set the call is setCurrentLeg(1).
        setCurrentLeg(getCurrentLeg()+1);

        Log.d(TAG, "Incrementing Leg: CurrentLeg: " + getCurrentLeg() + ". MarkListLength: " + getMarkListLength());

        // If setCurrentLeg rejected the value, the leg stays as before, and the started flag still
        // follows whatever leg is now stored.
        if (getCurrentLeg() > 0)
        {
            race.setRaceHasStarted(true);
        }

        // setCurrentLeg has already told the leg listeners, or the finish listeners at the end.
        // Persisted with forceUpdateRecord false, and without the race count update that
        // persistRace starts.
        race.persist(dbUtil, false);
    }


    /**
     * Non-forced write, followed by the background race count update.
     */
    public void persistRace()
    {
        persistRace(false);
    }

    /**
     * The race is written synchronously, and then the race count is updated on a background
     * thread. With no race set yet, a new one is created and stored.
     */
    public void persistRace(boolean forceUpdateRecord)
    {
        getCurrentRace().persist(dbUtil, forceUpdateRecord);

        // Each call starts a new task, so app.updateRaceCount runs off the calling thread, after
        // the race write has returned.
        new AsyncTask<Void, String, Void>() {

            @Override
            protected Void doInBackground(Void... params)
            {
                app.updateRaceCount();
                return null;
            }               
            
        }.execute();
    }

    /**
     * Uses the race field directly rather than getCurrentRace, so a race must already be set. The
     * new time is written into the race's existing start time object.
     */
    public void setRaceStart( Date startTime)
    {
        race.getStartTime().setTime(startTime);
    }


    /**
     * System.currentTimeMillis and Location.getTime are both in milliseconds, so a fix taken 2500
     * ms ago returns 2500. currentLocation must not be null.
     */
    public int secondsSinceLastUpdate()
    {
        long now = System.currentTimeMillis();
        return (int) (now - currentLocation.getTime());
    }

    /**
     * Get marks that makeup the starting line, returns will be either an empty list, list of 1, or 2 marks.
     * @return list of marks making up start line
     */
    public ArrayList<AndroidMark> getStartLineAsList() 
    {
        // The port end, when present, always comes before the starboard end; getFinishLineAsList
        // uses the same order.
        ArrayList<AndroidMark> startLine = new ArrayList<AndroidMark>();
        
        if (getCurrentRace().getStartLinePort() != null)
        {
            startLine.add(getCurrentRace().getStartLinePort());
        }
        
        if (getCurrentRace().getStartLineStarboard() != null)
        {
            startLine.add(getCurrentRace().getStartLineStarboard());
        }
        
        return startLine;
    }

    /**
     * Get marks that makeup the finish line, returns will be either an empty list, list of 1, or 2 marks.
     * @return list of marks making up finish line
     */
    public ArrayList<AndroidMark> getFinishLineAsList() 
    {
        ArrayList<AndroidMark> finishLine = new ArrayList<AndroidMark>();
        
        if (getCurrentRace().getFinishLinePort() != null)
        {
            finishLine.add(getCurrentRace().getFinishLinePort());
        }
        
        if (getCurrentRace().getFinishLineStarboard() != null)
        {
            finishLine.add(getCurrentRace().getFinishLineStarboard());
        }
        
        return finishLine;
    }
    
    /**
     * Leg n maps to mark index n-1, and leg 0 maps to index 0; for example, leg 3 gives index 2.
     */
    public int getCurrentMarkIndex()
    { 
        return (getCurrentLeg() < 1) ? 0 : getCurrentLeg() - 1 ;
    }

    /**
     * Returns null once the race has finished. On the start leg it returns the two-point start
     * line, or whichever single end exists; otherwise it returns the last waypoint of the current
     * leg. A NullPointerException there is logged, racing is stopped, and null is returned.
     */
    public MapItem getNextMark()
    {
        MapItem nextMark = null;
        int currentLeg = getCurrentLeg();
        AndroidRace currentRace = getCurrentRace();
        if (!currentRace.isRaceHasFinished())
        {
            if (currentLeg == 0 && currentRace.getStartLinePort() != null && currentRace.getStartLinePort().getWaypoint() !=null 
                                && currentRace.getStartLineStarboard() != null && currentRace.getStartLineStarboard().getWaypoint() != null)
            {
                nextMark = MapItem.create(currentRace.getStartLinePort().getWaypoint(), currentRace.getStartLineStarboard().getWaypoint(), app.getContext().getString(R.string.map_item_group_start));
            }
            else if (currentLeg == 0 && currentRace.getStartLinePort() != null && currentRace.getStartLinePort().getWaypoint() !=null)
            {
                nextMark = MapItem.create(currentRace.getStartLinePort().getWaypoint());
            }
            else if (currentLeg == 0 && currentRace.getStartLineStarboard() != null && currentRace.getStartLineStarboard().getWaypoint() !=null)
            {
                nextMark = MapItem.create(currentRace.getStartLineStarboard().getWaypoint());        
            }
            else
            {
                try
                {
                	nextMark = MapItem.create(currentRace.getCurrentLegWaypoint()[currentRace.getCurrentLegWaypoint().length-1]);
                }
                catch (NullPointerException e)
                {
                	Log.d(TAG, "NPE trying to create MapItem");
                	app.stopRacing();
                }                
            }
        }
        return nextMark;
    }

    /**
     * Duplicates are skipped through contains, which compares with equals.
     */
    public void registerAsLegListener(RaceLegChangeListener listener)
    {
        if (raceLegChangeListeners ==null)
        {
            raceLegChangeListeners = new ArrayList<RaceLegChangeListener>();
        }

        if (!raceLegChangeListeners.contains(listener))
        {
            raceLegChangeListeners.add(listener);
        }
    }

    public void unRegisterAsLegListener(RaceLegChangeListener listener)
    {
        if (raceLegChangeListeners != null && raceLegChangeListeners.contains(listener))
        {
            raceLegChangeListeners.remove(listener);
        }
    }

    public void registerAsRaceChangeListener(RaceChangeListener listener)
    {
        if (raceChangeListeners ==null)
        {
            raceChangeListeners = new ArrayList<RaceChangeListener>();
        }

        if (!raceChangeListeners.contains(listener))
        {
            raceChangeListeners.add(listener);
        }
    }

    public void unRegisterAsRaceChangeListener(RaceChangeListener listener)
    {
        if (raceChangeListeners != null && raceChangeListeners.contains(listener))
        {
            raceChangeListeners.remove(listener);
        }
    }

    /**
     * Listeners are called in registration order on the calling thread, and a callback must not
     * register or unregister a race change listener while the loop runs.
     */
    public void notifyRaceChangeListeners()
    {
        if (raceChangeListeners != null && raceChangeListeners.size() > 0)
        {
            for (RaceChangeListener listener : raceChangeListeners)
            {
                listener.onRaceChanged();
            }
        }
    }

    /**
     * Prefers the stored midpoint, then the port end, then the starboard end, and returns null
     * when none exists. It uses the race field directly, so a race must be set.
     */
    public Waypoint getStartMidwayPoint()
    {
        if (race.getStartMidPoint() !=null)
        {
            return race.getStartMidPoint().getWaypoint();
        }
        else if (race.getStartLinePort() != null)
        {
            return race.getStartLinePort().getWaypoint();
        }
        else if (race.getStartLineStarboard() !=null)
        {
            return race.getStartLineStarboard().getWaypoint();
        }
        return null;

    }

    /**
     * Delegates to the race and does not persist.
     */
    public AndroidMark removeMark(int index)
    {
        return getCurrentRace().removeMark(index);
    }

    /*
     * Moves a mark of the race from one position to another and persists the race
     */
    public void reorderMarkPosition(int from, int to)
    {
        race.reorderMarkPosition(from, to);

        getCurrentRace().setMarksUpdated();
        persistRace();
    }
    
    /**
     * Every key change reloads all four units. Enum.valueOf throws IllegalArgumentException if a
     * stored string is not a constant name.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Update distance units 
        largeDist   = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getLargeDistanceUnit());
        smallDist   = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getSmallDistanceUnit());
        speed       = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getSpeedUnit());
        declination = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getDeclinationUnit());
     
    }
    
    /**
     * The four unit getters load from the preferences only while their field is null; after that,
     * onSharedPreferenceChanged keeps the fields current.
     */
    private SpeedAndDistanceUnits getLargeDist()
    {
        if (largeDist==null)
        {
            largeDist = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getLargeDistanceUnit());
        }
        return largeDist;
    }
    
    private SpeedAndDistanceUnits getSmallDist()
    {
        if (smallDist==null)
        {
            smallDist = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getSmallDistanceUnit());
        }
        return smallDist;        
    }
    private SpeedAndDistanceUnits getSpeed()
    {
        if (speed == null)
        {
            speed = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getSpeedUnit());
        }
        return speed;
    }
    private SpeedAndDistanceUnits getDeclination()
    {
        if (declination ==null)
        {
            declination = SpeedAndDistanceUnits.valueOf(app.getRacePreferences().getDeclinationUnit());
        }
        return declination;
    }


    /**
     * Only the stored record is deleted; the in-memory race, even with this UUID, is left as it
     * is.
     */
    public boolean deleteRace(String raceUuid)
    {
        return dbUtil.deleteRace(raceUuid);
    }

    public AndroidRace copyToNewRace(String raceUuid, String copyTag, String defaultName)
    {
        // The copy gets a new UUID and reset race state. Its name is the old name plus the tag and
        // the number after the highest already used with that name. The persist is forced because
        // the copy is a new record.
        AndroidRace race = dbUtil.fetchRace(raceUuid);
        race.regenerateUuid();
        race.makeRaceAsNew();
        // The number given to NameBuilder is the count that dbUtil reports for the name plus tag,
        // plus one; a count of 2 gives "3".
        race.setName(AndroidRace.NameBuilder(race.getName() + copyTag, String.valueOf(dbUtil.getRaceCountWithDefaultName(race.getName() + copyTag, defaultName) + 1), defaultName));
        race.setMarksUpdated();
        race.persist(dbUtil, true);
        
        return race;
    }
}
