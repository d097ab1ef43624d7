/*
 * Checks the coordinate rules behind waypoints. Latitude and longitude text is parsed in degree,
 * degree-minute and degree-minute-second forms, with hemisphere letters or signs, and text that is
 * out of range or malformed is rejected. Coordinates are then formatted in each of three display
 * styles. A second test stores three points at known distances from 50N 1W and checks the
 * nautical-mile distance filter, both through DbUtility and through the "name::lat::lon::miles"
 * query text taken by WaypointFilterProvider. The last test checks that two fetches of one row
 * count as one set member.
 */
package com.zensaro.client.android;

import android.database.Cursor;
import android.location.Location;

import com.zensaro.client.android.adaptor.WaypointFilterProvider;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.util.DistanceUtil;
import com.zensaro.client.android.util.GpsWaypointFormatter;
import com.zensaro.model.Waypoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class WaypointRulesTest {

    @Test
    public void coordinatesAreReadInEachFormatAndShownInThePreferredOne() {
        // 50 + 30/60 = 50.5; the trailing N keeps it positive.
        assertEquals(50.5, GpsWaypointFormatter.convertLatToDouble("50:30:00 N"), 1e-9);
        // The hemisphere letter may come first and the seconds may be left out: S 33 30 gives -(33
        // + 30/60) = -33.5.
        assertEquals(-33.5, GpsWaypointFormatter.convertLatToDouble("S 33 30"), 1e-9);
        // Decimal minutes with a lowercase letter: 47.55/60 = 0.7925, so 50.7925.
        assertEquals(50.7925, GpsWaypointFormatter.convertLatToDouble("50 47.55n"), 1e-9);
        assertEquals(-12.25, GpsWaypointFormatter.convertLatToDouble("-12.25"), 1e-9);
        // 17/60 + 18/3600 = 0.283333 + 0.005, giving 1.288333, and W makes it negative.
        assertEquals(-1.2883333, GpsWaypointFormatter.convertLonToDouble("1 17 18 W"), 1e-6);
        // An explicit plus sign with colons: 179 + 30/60 = 179.5.
        assertEquals(179.5, GpsWaypointFormatter.convertLonToDouble("+179:30"), 1e-9);
        String[] bad = {"91", "90 30 N", "north", "", "181 00 E", "200"}; // four latitudes, two longitudes
        for (int i = 0; i < bad.length; i++) {
            try {
                // Indexes 0 to 3 go to the latitude reader and 4 to 5 to the longitude reader. "90
                // 30 N" is 90.5, which is over 90, while 181 and 200 are over 180. Any value
                // returned instead of an exception fails the test and shows what was read.
                double read = i < 4 ? GpsWaypointFormatter.convertLatToDouble(bad[i]) : GpsWaypointFormatter.convertLonToDouble(bad[i]);
                fail(bad[i] + " read as " + read);
            } catch (IllegalArgumentException expected) { // NumberFormatException is one
            }
        }

        // Style 0 gives decimal degrees with a space before the degree sign. A positive value
        // takes the first letter passed in.
        assertEquals("50.5 \u00B0 N", DistanceUtil.convertLocToPrettyString('N', 'S', 50.5, 0).toString());
        // Style 1 gives degrees and decimal minutes: 1.5 becomes 1° 30', and the negative sign
        // picks W.
        assertEquals("1\u00B0 30' W", DistanceUtil.convertLocToPrettyString('E', 'W', -1.5, 1).toString());
        // Style 2 gives degrees, minutes and seconds: 0.51 × 60 = 30.6, so 30', and 0.6 × 60 =
        // 36".
        assertEquals("33\u00B0 30' 36\" S", DistanceUtil.convertLocToPrettyString('N', 'S', -33.51, 2).toString());
    }

    @Test
    public void waypointsAreFilteredByNameAndByNauticalMilesFromAPoint() throws Exception {
        DbUtility db = ((RaceManagerApplicationImpl) RuntimeEnvironment.getApplication()).getDB();
        db.createWaypoint("North 6", "", 50.10, -1.0, "", false);   // 6.0 NM north of 50N 1W
        db.createWaypoint("North 12", "", 50.20, -1.0, "", false);  // 12.0 NM
        // 0.233° of longitude × 60 × cos 50° (about 0.643) is about 8.99 NM.
        db.createWaypoint("East 9", "", 50.0, -0.767, "", false);   // 9.0 NM east
        AndroidWaypoint home = new AndroidWaypoint("Home", "", 50.0, -1.0);
        float[] mile = new float[1];
        // Stepping north by ONE_NM_IN_DEGREES_LAT must cover about 1852 m, within 5 m.
        Location.distanceBetween(50.0, -1.0, 50.0 + DistanceUtil.ONE_NM_IN_DEGREES_LAT, -1.0, mile);
        assertEquals("a nautical mile of latitude", 1852, mile[0], 5);
        // A radius of 0 applies no distance limit, so all three points match.
        assertEquals(3, count(db.fetchAllFilteredWaypoints("", home, 0)));
        assertEquals(2, count(db.fetchAllFilteredWaypoints("", home, 10)));
        // At 8.9 NM, East 9 (about 8.99 NM) drops out and only North 6 is left.
        assertEquals(1, count(db.fetchAllFilteredWaypoints("", home, 8.9)));
        // "nort" matches both North names despite the case difference, and the 10 NM limit then
        // leaves only North 6.
        assertEquals(1, count(db.fetchAllFilteredWaypoints("nort", home, 10)));

        WaypointFilterProvider filter = new WaypointFilterProvider();
        filter.setDB(db);
        assertEquals(2, count(filter.runQuery("North")));
        // An empty name with a centre and a 50 NM radius matches all three points.
        assertEquals(3, count(filter.runQuery("::50.0::-1.0::50")));
        assertEquals(1, count(filter.runQuery("North::50.0::-1.0::10")));
        // In the three cases below, the text does not split into a valid centre and radius, so the
        // whole text is taken as a name filter that no stored name contains.
        assertEquals("out-of-range centre: the whole text is a name filter", 0, count(filter.runQuery("::95::-1.0::10")));
        assertEquals("typed separator, no position yet", 0, count(filter.runQuery("North::")));
        assertEquals("typed separator inside the name", 0, count(filter.runQuery("No::rth::50.0::-1.0::10")));
    }

    @Test
    public void aWaypointReadTwiceIsOneEntryInASet() throws Exception {
        DbUtility db = ((RaceManagerApplicationImpl) RuntimeEnvironment.getApplication()).getDB();
        long id = db.createWaypoint("Nab Tower", "", 50.6677, -0.9517, "", false);
        // The two fetched objects are distinct instances, yet the HashSet holds one, so Waypoint
        // equality and hashing cannot rest on object identity.
        assertEquals(1, new HashSet<Waypoint>(Arrays.asList(db.fetchWayPoint(id), db.fetchWayPoint(id))).size());
    }

    /**
     * Closes the cursor once it has been counted, so each query in a test releases its cursor
     * straight away.
     */
    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
