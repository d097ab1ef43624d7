/*
 * Checks race rules on the shared course: mark rounding by proximity, which side of a line counts
 * as passed, unit factors and displayed distances, placeholders, the smoothed track, true and
 * magnetic bearings, and the synced start timer. Locations arrive either through RaceCourse.sail
 * or by calling onLocationChanged directly. Results are read from RaceManager.getMarkInformation
 * by array position.
 */
package com.zensaro.client.android;

import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.zensaro.client.android.application.LineCrossingWatcher;
import com.zensaro.client.android.application.LineCrossingWatcherImpl;
import com.zensaro.client.android.application.RaceLocationManagerImpl;
import com.zensaro.client.android.application.RaceManager;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.util.RemainingTimeUtil;
import com.zensaro.client.android.util.StartTimer;
import com.zensaro.client.android.util.WeightedAverages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RaceRulesTest {

    @Test
    public void aLegAdvancesWithinTheMarkProximityOfThePreferences() throws Exception {
        RaceCourse course = new RaceCourse().bindable();
        course.service.get().registerForRaceUpdates();
        RaceManager races = course.app.getRaceManager();
        // Leg 1 heads for mark A, as the distances in the messages below show.
        races.setCurrentLeg(1);
        PreferenceManager.getDefaultSharedPreferences(course.app).edit().putString("auto_mark_proximity", "100").commit();

        // 0.001 degrees of latitude is about 111 m, beyond the 100 m set above, so the leg stays;
        // 0.0008 degrees is about 89 m, inside it.
        course.sail(50.8090, -1.300, 3, 0, 1000);
        assertEquals("111 m from A", 1, races.getCurrentLeg());
        course.sail(50.8092, -1.300, 3, 0, 2000);
        assertEquals("89 m from A", 2, races.getCurrentLeg());

        // With the key removed, the 50 m default applies: 0.0005 degrees from B is 56 m, outside
        // it, and 0.0004 degrees is 44 m, inside, which advances to leg 3.
        PreferenceManager.getDefaultSharedPreferences(course.app).edit().remove("auto_mark_proximity").commit();
        course.sail(50.8095, -1.290, 3, 0, 3000);
        assertEquals("56 m from B, 50 m by default", 2, races.getCurrentLeg());
        course.sail(50.8096, -1.290, 3, 0, 4000);
        assertEquals("44 m from B", 3, races.getCurrentLeg());
    }

    @Test
    public void aLineIsPassedOnceTheBoatIsOnTheFarSideFromPortToStarboard() {
        // A boat heading north has the western port end on its left, and the north side counts as
        // passed.
        LineCrossingWatcher line = LineCrossingWatcherImpl.create(50.800, -1.301, 50.800, -1.299);
        assertFalse("south", line.hasPassedYet(50.7999, -1.300));
        assertTrue("north", line.hasPassedYet(50.8001, -1.300));
        // A point west of the port end still counts, so the side is judged against the line
        // extended beyond its ends.
        assertTrue("north, beyond the port end", line.hasPassedYet(50.8001, -1.310));

        // Swapping the ends swaps which side counts as passed.
        LineCrossingWatcher reversed = LineCrossingWatcherImpl.create(50.800, -1.299, 50.800, -1.301);
        assertTrue(reversed.hasPassedYet(50.7999, -1.300));
        assertFalse(reversed.hasPassedYet(50.8001, -1.300));
    }

    /**
     * Feeds a location straight to the race location manager at 1.300 W, 2 m/s and 5 m accuracy,
     * then returns the mark information.
     */
    private static String[] at(RaceCourse course, double lat) throws Exception {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-1.300);
        l.setAccuracy(5);
        l.setSpeed(2);
        ((RaceLocationManagerImpl) course.app.getRaceLocationManager()).onLocationChanged(l);
        return course.app.getRaceManager().getMarkInformation();
    }

    @Test
    public void distancesAndSpeedsAreShownInThePreferredUnits() throws Exception {
        // The nautical mile and mile factors are checked by turning their lengths in metres into
        // 1; the others are compared as per-metre or per-m/s values.
        assertEquals(1, 1852 * SpeedAndDistanceUnits.nautmile.getUnitMultiplier(), 1e-5);
        assertEquals(1852, SpeedAndDistanceUnits.nautmile.getUnitMultiplierToStandardUnit(), 1e-5);
        assertEquals(1, 1609.344 * SpeedAndDistanceUnits.mile.getUnitMultiplier(), 1e-5);
        assertEquals(3.28084, SpeedAndDistanceUnits.feet.getUnitMultiplier(), 1e-5);
        assertEquals(1.09361, SpeedAndDistanceUnits.yards.getUnitMultiplier(), 1e-5);
        assertEquals(1.94384, SpeedAndDistanceUnits.knots.getUnitMultiplier(), 1e-5);
        assertEquals(3.6, SpeedAndDistanceUnits.kmh.getUnitMultiplier(), 1e-5);
        assertEquals(2.23694, SpeedAndDistanceUnits.mph.getUnitMultiplier(), 1e-5);

        RaceCourse course = new RaceCourse();
        course.app.getRaceManager().setCurrentLeg(1);
        String[] near = at(course, 50.8055);
        // 0.0045 degrees south of A is about 501 m and shows in metres; 2 m/s shows as 3.9, that
        // is 2 × 1.94384. Slots 2, 10 and 8 hold the distance, the unit and the speed.
        assertEquals("under a mile in metres", "501 m 3.9", near[2] + " " + near[10] + " " + near[8]);
        String[] far = at(course, 50.7900);
        // 0.02 degrees is about 2224 m, past 1852 m, so it shows 2224 / 1852 = 1.2 NM.
        assertEquals("a mile and more in miles", "1.2 NM", far[2] + " " + far[10]);
    }

    @Test
    public void aRaceWithNoMarksShowsPlaceholders() throws Exception {
        RaceCourse course = new RaceCourse();
        course.app.getRaceManager().setRace(AndroidRace.create("No marks yet"));
        String[] info = course.app.getRaceManager().getMarkInformation();
        // With no marks, slot 4 reads Finish line while the distance and the time show dashes.
        assertEquals("Finish line -.-- -:--:--", info[4] + " " + info[2] + " " + info[7]);
    }

    private static Location fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(time);
        return l;
    }

    @Test
    public void theSmoothedTrackMeasuresFromTheLastFixAndTurnsTheShortWayRound() {
        WeightedAverages averages = new WeightedAverages();
        // Zigzagging south: each leg of about 111 m heads a little east, then west, of south.
        averages.calculateAverage(fix(50.800, -1.3000, 0));
        averages.calculateAverage(fix(50.799, -1.2999, 10000));
        averages.calculateAverage(fix(50.798, -1.3000, 20000));
        // Each step goes 0.001 degrees south, about 111 m, and 0.0001 degrees east or west, about
        // 7 m here, a heading near 176.4 or 183.6. The last step heads east of south.
        double[] last = averages.calculateAverage(fix(50.797, -1.2999, 30000));
        // 176.6 lies near the last step's 176.4 rather than near 180, and no bearing wrapped past
        // 0 is produced.
        assertEquals("a little east of south", 176.6, last[0], 0.2);
        // 111 m is 0.060 of 1852 m.
        assertEquals("about 111 m a leg", 0.060, last[2], 0.001);
    }

    @Test
    public void bearingsAreTrueForTrueNorthAndLessTheLocalDeclinationForMagnetic() throws Exception {
        RaceCourse course = new RaceCourse();
        course.app.getRaceManager().setCurrentLeg(1);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(61.2); // Anchorage, about 14 degrees east
        l.setLongitude(-149.9);
        l.setBearing(5);
        // Declination depends on the date, so the expected field below uses this location's time.
        l.setTime(System.currentTimeMillis());
        ((RaceLocationManagerImpl) course.app.getRaceLocationManager()).onLocationChanged(l);
        assertEquals("true course over ground", "5°", course.app.getRaceManager().getMarkInformation()[9]);

        PreferenceManager.getDefaultSharedPreferences(course.app).edit().putString("compass_declination_value", "magnetic").commit();
        float declination = new GeomagneticField(61.2f, -149.9f, 0, l.getTime()).getDeclination();
        String magnetic = course.app.getRaceManager().getMarkInformation()[9];
        // Magnetic is true less the declination, kept within 0 to 360: with about 14 degrees east,
        // 5 − 14 + 360 = 351.
        assertEquals(5 - declination + 360, Float.parseFloat(magnetic.replace("°", "")), 0.5);
    }

    @Test
    public void theSyncedStartCountsDownFromWhenTheButtonWasPressed() {
        StartTimer timer = StartTimer.create(1000000L, StartTimer.FIVE_MINS_IN_MILLIS, 400);
        // 1,000,000 + 300,000 − 400 = 1,299,600, so the countdown runs from the press, not from
        // when the long press fired.
        assertEquals("pressed 400 ms before the long press fired", 1299600, timer.getStartTimeInMillis());
        assertEquals(299600, timer.getCountdownTimeRemaining(1000000L));
        // One millisecond past the start, the remaining time is 0, not negative.
        assertEquals(0, timer.getCountdownTimeRemaining(1299601L));

        assertEquals("00:00:37", RemainingTimeUtil.getFormatttedRemaingTime(37));
        // 3725 s is 1 h 2 min 5 s.
        assertEquals("01:02:05", RemainingTimeUtil.getFormatttedRemaingTime(3725));
        // A full day shows the placeholder instead of a time.
        assertEquals("-:--:--", RemainingTimeUtil.getFormatttedRemaingTime(24 * 3600));
    }
}
