/*
 * Exercises the database layer against Robolectric's Android environment: races with their start,
 * course and finish marks, waypoints with their range and uniqueness checks, and the short race
 * stubs that shared races pass through. setUp takes the DbUtility from the test application, and
 * each test drives it only through its public calls and then reads back what was written. Counts
 * such as the single waypoint are asserted exactly, so each test relies on a database that holds
 * nothing from other tests.
 */
package com.zensaro.client.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.application.RaceManagerApplicationImpl.AddShortRaceCallback;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.model.InvalidWaypointException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DbUtilityImplTest {

    private DbUtility db;

    @Before
    public void setUp() {
        db = ((RaceManagerApplication) RuntimeEnvironment.getApplication()).getDB();
    }

    /**
     * Creates a waypoint in the "Solent" set, reads the stored copy back, and wraps it in a mark
     * with the given rounding and type code, so the mark refers to a real row id.
     */
    private AndroidMark mark(String name, double lat, double lon, String rounding, String type) throws InvalidWaypointException {
        long id = db.createWaypoint(name, "", lat, lon, "Solent", false);
        return AndroidMark.create(id, db.fetchWayPoint(id), rounding, type);
    }

    @Test
    public void racesAreStoredWithTheirMarksAndLinesReadBackAndDeleted() throws Exception {
        // Type codes decide where a mark ends up: the two "S" marks become the start line ends,
        // the two "M" marks the course, and the single "F" mark the finish line's port end only.
        AndroidRace race = AndroidRace.create("Race 3");
        race.addMark(mark("Port end", 50.80, -1.30, "pl", "S"));
        race.addMark(mark("Committee", 50.80, -1.29, "sl", "S"));
        race.addMark(mark("Bramble", 50.79, -1.31, "p", "M"));
        race.addMark(mark("Calshot", 50.82, -1.31, "s", "M"));
        race.addMark(mark("Finish pin", 50.81, -1.30, "pl", "F"));
        race.setStartTimeOffset(1500);
        // Persisting stores the race and its marks so that fetchRace can rebuild the whole race
        // from its UUID.
        race.persist(db, true);

        AndroidRace back = db.fetchRace(race.getUuid());
        assertEquals("Race 3", back.getName());
        assertEquals("Port end", back.getStartLinePort().getWaypoint().getName());
        assertEquals("Committee", back.getStartLineStarboard().getWaypoint().getName());
        // Only the two "M" marks are in the mark list; line ends are held apart from it, in the
        // order they were added.
        assertEquals(2, back.getMarkList().size());
        assertEquals("Bramble", back.getMarkList().get(0).getWaypoint().getName());
        assertEquals("s", back.getMarkList().get(1).getRounding());
        assertEquals("Finish pin", back.getFinishLinePort().getWaypoint().getName());
        assertNull(back.getFinishLineStarboard());
        assertEquals(1500, back.getStartTimeOffset());
        // Only "Race 3" is stored here, so the 3 comes from the number in that name and not from a
        // count of rows.
        assertEquals(3, db.getRaceCountWithDefaultName("Race", ""));
        // An empty UUID matches no race and yields null, not an exception.
        assertNull(db.fetchRace(""));

        AndroidRace unknown = AndroidRace.create("Never stored");
        unknown.setId(999L);
        // No row has id 999, so updateRace reports false.
        assertFalse("an update of a race that isn't stored is rolled back", db.updateRace(unknown));

        assertTrue(db.deleteRace(race.getUuid()));
        assertNull(db.fetchRace(race.getUuid()));
        // Deleting a race also removes its mark rows, so the cursor for the deleted UUID is empty.
        Cursor marks = db.fetchRaceMarksAsCursor(race.getUuid());
        assertEquals(0, marks.getCount());
        marks.close();
    }

    @Test
    public void waypointsAreCheckedStoredUpdatedAndDeleted() throws Exception {
        // A longitude of 358.5 is stored as 358.5 - 360 = -1.5, so values up to 360 are accepted
        // and brought into the -180..180 range.
        long id = db.createWaypoint("East Knoll", "B", 50.78, 358.5, "Solent", false);
        assertEquals(-1.5, db.fetchWayPoint(id).getLongitude(), 1e-9);
        assertEquals(1, db.getTotalWayPointCount());
        // The stored set names come first, then the "Create new set..." entry.
        assertEquals("[Solent, Create new set...]", db.getUniqueSetNames().toString());

        try {
            // The clash is on name and place: -1.5 equals the stored, normalised 358.5, and a
            // different set name does not avoid the constraint.
            db.createWaypoint("East Knoll", "B", 50.78, -1.5, "Other", false);
            fail("the same name at the same place is stored once");
        } catch (SQLiteConstraintException expected) {
        }
        // Each pair breaks one bound: a latitude above 90, then a longitude above 360.
        for (double[] bad : new double[][] {{91, 0}, {0, 361}}) {
            try {
                db.createWaypoint("Bad", "", bad[0], bad[1], "", false);
                fail("out of range: " + bad[0] + "," + bad[1]);
            } catch (InvalidWaypointException expected) {
            }
        }

        com.zensaro.client.android.model.AndroidWaypoint changed = db.fetchWayPoint(id);
        changed.setName("West Knoll");
        // Only the name was changed, so the update keeps the other fields, as the symbol check
        // shows.
        assertTrue(db.updateWaypoint(id, changed));
        assertEquals("West Knoll", db.fetchWayPoint(id).getName());
        assertEquals("B", db.fetchWayPoint(id).getSymbol());
        assertTrue(db.deleteWaypoint(id));
        assertNull(db.fetchWayPoint(id));
        // The row is already gone, so a second delete reports false.
        assertFalse(db.deleteWaypoint(id));
    }

    /**
     * Logs each callback by name in call order, so a test can compare the whole sequence as one
     * string.
     */
    private static AddShortRaceCallback recorder(final List<String> calls) {
        return new AddShortRaceCallback() {
            public void onSuccess() { calls.add("success"); }
            public void onFailure() { calls.add("failure"); }
            public void onExists() { calls.add("exists"); }
            public void onExistsWithInfo(String name, int status) { calls.add("exists " + name + " " + status); }
        };
    }

    @Test
    public void sharedRaceStubsMoveThroughTheirStates() {
        List<String> calls = new ArrayList<String>();
        AddShortRaceCallback callback = recorder(calls);
        // The first add stores the stub and calls onSuccess; the second with the same id calls
        // onExists, not onExistsWithInfo.
        db.addShortRaceToDb("abcd1234", "+44 7700 900123", callback);
        db.addShortRaceToDb("abcd1234", "+44 7700 900123", callback);
        assertEquals("[success, exists]", calls.toString());
        // A new stub has status 0, and an id with no stub gives -1.
        assertEquals(0, db.getRaceStatus("abcd1234"));
        assertEquals(-1, db.getRaceStatus("unknown1"));

        // setRaceForDownloading moves the stub to state 5, so it is listed under 5 and no longer
        // under 0.
        db.setRaceForDownloading("abcd1234");
        assertEquals(5, db.getRaceStatus("abcd1234"));
        assertEquals("[abcd1234]", db.getRacesWithState(5).toString());
        assertTrue(db.getRacesWithState(0).isEmpty());
    }

    @Test
    public void afterTheTablesAreRecreatedARaceStubIsStillStoredOnce() {
        // After recreateAllTables the stub table still rejects a second stub with the same id.
        db.recreateAllTables();
        List<String> calls = new ArrayList<String>();
        db.addShortRaceToDb("abcd1234", "", recorder(calls));
        db.addShortRaceToDb("abcd1234", "", recorder(calls));
        assertEquals("[success, exists]", calls.toString());
    }
}
