/*
 * Checks the race model's course rules on one AndroidRace built in setUp. Line ends set their own
 * type and rounding, and the start midpoint is formed from them. Recalculating distances swaps
 * each line's ends to the side the course lies on. Expected distances are recomputed with the
 * platform's distance function and compared with the model's within one metre. Editor rows are
 * resolved through MarkNumberResolver, and drops go through EditRaceDropListener against the race
 * registered with the application, with names() flattening the course after each drop.
 */
package com.zensaro.client.android.model;

import android.location.Location;

import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.util.MarkNumberResolver;
import com.zensaro.client.android.viewlistener.EditRaceDropListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The course rules the editor rests on: line ends and midpoints, row numbering, drops into line slots. */
@RunWith(RobolectricTestRunner.class)
public class CourseRulesTest {

    private RaceManagerApplicationImpl app;
    private AndroidRace race;
    /**
     * Kept in a field so the anonymous callback in the drop test can increment it; an array lets
     * the counts change while the reference stays final.
     */
    private final int[] calls = new int[2]; // updates, refused drops

    @Before
    public void setUp() {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        // Any AsyncTask background work then runs at once on the calling thread, so assertions see
        // its effects without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        race = AndroidRace.create("Rules");
    }

    /**
     * Waypoint id is always 0 and the second waypoint field empty; rounding and type pass through,
     * but the line-end setters overwrite them, as setStartLinePort turning "" into 'S' and "pl"
     * shows.
     */
    private static AndroidMark mark(String name, double lat, double lon, String rounding, String type) throws Exception {
        return AndroidMark.create(0L, new AndroidWaypoint(name, "", lat, lon), rounding, type);
    }

    /**
     * Distance in metres from Location.distanceBetween, the reference the model's getDistance must
     * match within 1 m.
     */
    private static float distance(AndroidMark from, AndroidMark to) {
        float[] result = new float[1];
        Location.distanceBetween(from.getWaypoint().getLatitude(), from.getWaypoint().getLongitude(),
                to.getWaypoint().getLatitude(), to.getWaypoint().getLongitude(), result);
        return result[0];
    }

    /**
     * Start ends, marks and finish ends with bars between the groups and '-' for an empty end;
     * start SP and B, marks A and C and no finish give "SP B | A C | - -".
     */
    private String names() {
        StringBuilder s = new StringBuilder();
        for (AndroidMark m : new AndroidMark[] {race.getStartLinePort(), race.getStartLineStarboard()}) {
            s.append(m == null ? "-" : m.toString()).append(' ');
        }
        s.append('|');
        for (AndroidMark m : race.getMarkList()) {
            s.append(' ').append(m);
        }
        s.append(" |");
        for (AndroidMark m : new AndroidMark[] {race.getFinishLinePort(), race.getFinishLineStarboard()}) {
            s.append(' ').append(m == null ? "-" : m.toString());
        }
        return s.toString();
    }

    @Test
    public void lineEndsMakeMidpointsAndAreSwappedToTheSideTheCourseLies() throws Exception {
        AndroidMark east = mark("East", 50.70, -1.29, "", "");
        AndroidMark west = mark("West", 50.70, -1.31, "", "");
        // A lone start end gets type 'S' and port rounding, and the race uses that end as its
        // midpoint until a second end arrives.
        race.setStartLinePort(east);
        assertEquals('S', east.getType());
        assertEquals("pl", east.getRounding());
        assertSame(east, race.getStartMidPoint()); // one end acts as a point
        race.setStartLineStarboard(west);
        // With both ends set the midpoint is their average: longitudes -1.29 and -1.31 give -1.30
        // at the shared latitude.
        assertEquals(50.70, race.getStartMidPoint().getWaypoint().getLatitude(), 1e-6);
        assertEquals(-1.30, race.getStartMidPoint().getWaypoint().getLongitude(), 1e-6);

        // The course goes north: sailing north, port is the west end, so the ends are swapped.
        race.addMark(mark("North", 50.75, -1.30, "p", "M"));
        race.setFinishLinePort(mark("FinishEast", 50.80, -1.29, "", ""));
        race.setFinishLineStarboard(mark("FinishWest", 50.80, -1.31, "", ""));
        // The first mark lies due north of the start, so the east end set as port is moved to
        // starboard and its rounding becomes "sl"; the finish ends are swapped the same way.
        race.recalculateMarkDistances();
        assertSame(west, race.getStartLinePort());
        assertEquals("sl", east.getRounding());
        assertEquals("FinishWest", race.getFinishLinePort().toString());
        // The first mark's distance runs from the start midpoint, not from either end.
        assertEquals(distance(race.getStartMidPoint(), race.getMarkList().get(0)), race.getMarkList().get(0).getDistance(), 1);

        // A line end given as a mark of type 'S' or 'F' sets the end its rounding names.
        assertEquals(Integer.valueOf(0), race.addMark(mark("Pin", 50.71, -1.31, "sl", "S")));
        assertEquals("Pin", race.getStartLineStarboard().toString());
        // Clearing one end makes the remaining port end the midpoint again, and the race records
        // that its marks changed.
        race.setStartLineStarboard(null);
        assertSame(west, race.getStartMidPoint());
        assertTrue(race.getMarksChanged());
    }

    @Test
    public void listRowsMapToLineEndsAndMarksAndDistancesFollowTheOrder() throws Exception {
        AndroidMark a = mark("A", 50.70, -1.30, "p", "M");
        AndroidMark b = mark("B", 50.75, -1.30, "s", "M");
        AndroidMark c = mark("C", 50.75, -1.20, "p", "M");
        // Course marks return 1 and 2 for the first and second mark added, unlike the 0 returned
        // for a line end.
        assertEquals(Integer.valueOf(1), race.addMark(a));
        assertEquals(Integer.valueOf(2), race.addMark(b));
        race.setStartLinePort(mark("SP", 50.6, -1.31, "", ""));
        race.setFinishLineStarboard(mark("FS", 50.8, -1.29, "", ""));

        // Rows of the editor's list with two marks: start title, start ends, marks title, marks,
        // add marks, finish title, finish ends. -1 is a row that holds no mark.
        int[] expected = {-1, -2, -3, -1, 0, 1, -1, -1, -4, -5};
        for (int row = 0; row < expected.length; row++) {
            assertEquals("row " + row, expected[row], MarkNumberResolver.resolveActualMarkNumber(race, row));
        }
        // Row popups name line ends 1, 2, -2, -1 and marks by their row.
        assertEquals("SP", MarkNumberResolver.resolveActualMark(race, 1).toString());
        // An unset end resolves to null; the finish port was never set here.
        assertNull(MarkNumberResolver.resolveActualMark(race, -2));
        assertEquals("FS", MarkNumberResolver.resolveActualMark(race, -1).toString());
        assertSame(b, MarkNumberResolver.resolveActualMark(race, 5));

        // Removing B leaves A then C, so C is measured from A; moving C first makes A measured
        // from C, and C from the start, whose only end SP acts as the midpoint.
        race.addMark(c);
        race.removeMark(1);
        assertEquals(distance(a, c), c.getDistance(), 1);
        race.reorderMarkPosition(1, 0);
        assertEquals(distance(c, a), a.getDistance(), 1);
        assertEquals(distance(race.getStartLinePort(), c), c.getDistance(), 1);
    }

    @Test
    public void dropsMoveMarksBetweenCourseAndLineSlots() throws Exception {
        race.addMark(mark("A", 50.70, -1.30, "p", "M"));
        race.addMark(mark("B", 50.75, -1.30, "s", "M"));
        race.addMark(mark("C", 50.80, -1.30, "p", "M"));
        race.setStartLinePort(mark("SP", 50.6, -1.31, "", ""));
        // The listener is given only the application, so the race is registered with its race
        // manager before any drop.
        app.getRaceManager().setRace(race);
        EditRaceDropListener listener = new EditRaceDropListener(app, new EditRaceDropListener.updateCallBack() {
            @Override public void update() { calls[0]++; }
            @Override public void updateWithError() { calls[1]++; }
        });

        // With three marks, rows 1 and 2 are the start ends, 4 to 6 marks A to C, 9 and 10 the
        // finish ends; once B leaves the list the finish ends move up to rows 8 and 9.
        listener.drop(5, 2); // a mark into the empty start starboard slot
        assertEquals("SP B | A C | - -", names());
        assertEquals("sl", race.getStartLineStarboard().getRounding());
        // Row 9 is now the finish starboard slot, and the moved end takes the finish type 'F'.
        listener.drop(1, 9); // a line end into the finish: the slots swap
        assertEquals("- B | A C | - SP", names());
        assertEquals('F', race.getFinishLineStarboard().getType());
        listener.drop(2, 9); // into a held slot: the two ends change places
        assertEquals("- SP | A C | - B", names());

        // Row 4 is mark A: a line end dropped on it, or A dropped on its own row, leaves the
        // course as it was.
        listener.drop(2, 4); // a line end onto a mark changes nothing
        listener.drop(4, 4);
        assertEquals("- SP | A C | - B", names());
        assertEquals(4, calls[0]);
        assertEquals(0, calls[1]);
    }
}
