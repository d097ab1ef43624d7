/*
 * Drives the race-watching service through a RaceCourse fixture that supplies the application, a
 * race and a way to feed timed position fixes. Each test starts racing, tells the fixture the
 * service has started, sails fixes across the course and reads the result back. The checks use the
 * current leg, the first notification's title, the race's rows in the log table or the broadcasts
 * the app sent. Times are offsets from a fixed millisecond base, and the log helper prints stored
 * seconds relative to it. tearDown stops racing so no racing state carries into the next test.
 */
package com.zensaro.client.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.zensaro.client.android.RaceCourse;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.model.AndroidRace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zensaro.client.android.util.RaceEventLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaceWatcherServiceTest {
    /**
     * Base time in milliseconds for every fix; log() turns stored timestamps back into seconds
     * after it.
     */
    private static final long T0 = 1700000000000L;
    private RaceCourse course;
    private RaceManagerApplicationImpl app;

    @Before
    public void setUp() throws Exception {
        course = new RaceCourse().bindable();
        app = course.app;
    }

    @After
    public void tearDown() {
        app.stopRacing();
    }

    private int leg() {
        return app.getRaceManager().getCurrentRace().getCurrentLeg();
    }

    private String notification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Title of the first posted notification, or null when none is showing.
        return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private String log() {
        // Reads the log table straight from the app's database, for this race only, in insertion
        // order.
        Cursor c = app.openOrCreateDatabase("RegattaData", 0, null).rawQuery(
                "select event_type, leg_number, timestamp from log where race_id = ? order by _id",
                new String[] {course.race.getUuid()});
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            // Timestamps are stored in seconds, so T0 is divided by 1000; a type-0 fix in leg 0 at
            // T0 + 61000 ms prints as 00@61.
            rows.add(c.getString(0) + c.getInt(1) + "@" + (c.getLong(2) - T0 / 1000));
        }
        c.close();
        return rows.toString();
    }

    @Test
    public void legsAdvanceAtTheMarksAndTheLinesUntilTheFinishIsNotified() {
        app.startRacing();
        course.serviceStarted();
        assertEquals("Current leg:  start", notification());

        // Fixes one second apart go north across the start line, up to mark A, east, then south
        // over the finish.
        course.sail(50.7990, -1.3000, 3, 0, T0);
        assertEquals("south of the start line", 0, leg());
        course.sail(50.8003, -1.3000, 3, 0, T0 + 1000);
        assertEquals("crossed the start line", 1, leg());
        course.sail(50.8095, -1.3000, 3, 0, T0 + 2000);
        assertEquals("56 m from A", 1, leg());
        // The leg advances between 56 and 33 m from A; these two fixes are 0.0002° of latitude,
        // about 22 m, apart.
        course.sail(50.8097, -1.3000, 3, 0, T0 + 3000);
        assertEquals("33 m from A", 2, leg());
        course.sail(50.8097, -1.2900, 3, 90, T0 + 4000);
        assertEquals(3, leg());
        course.sail(50.8060, -1.2900, 3, 180, T0 + 5000);
        // Leg 3 is the last, so the notification names the finish before the line is crossed.
        assertEquals("north of the finish line", 3, leg());
        assertEquals("Current leg:  finish", notification());
        // Crossing the finish stores the race as finished and changes the notification.
        course.sail(50.8040, -1.2900, 3, 180, T0 + 6000);

        assertTrue(app.getDB().fetchRace(course.race.getUuid()).isRaceHasFinished());
        assertEquals("The race has finished", notification());
    }

    @Test
    public void theTrackLogKeepsOneFixAMinuteEachLegChangeAndTheFinishAndUploadsThem() {
        app.startRacing();
        course.serviceStarted();
        // The 30 s fix is not logged, being under a minute after the 0 s one; the 61 s fix is, and
        // the start crossing at 70 s logs events S and R rather than a fix.
        course.sail(50.7990, -1.3000, 3, 0, T0);
        course.sail(50.7991, -1.3000, 3, 0, T0 + 30000);
        course.sail(50.7992, -1.3000, 3, 0, T0 + 61000);
        course.sail(50.8003, -1.3000, 3, 0, T0 + 70000);
        // Jumping straight to leg 3 logs its own leg-change event, stamped with the last fix's
        // time as R3@70.
        app.getRaceManager().setCurrentLeg(3);
        // The finish fix at 80 s gives the final event, F3@80.
        course.sail(50.8040, -1.2900, 3, 180, T0 + 80000);

        assertEquals("[00@0, 00@61, S0@70, R1@70, R3@70, F3@80]", log());
        assertEquals("an upload with the first fix and one at the finish", 2,
                Collections.frequency(RaceCourse.TASKS, RaceEventLogger.class.getName()));
    }

    @Test
    public void anotherRaceChosenWhileRacingStartsAtItsOwnLine() throws Exception {
        app.startRacing();
        course.serviceStarted();
        course.sail(50.7990, -1.3000, 3, 0, T0);
        AndroidRace later = AndroidRace.create("Later race");
        later.addMark(course.mark("Later port", 50.802, -1.301, "pl", "S"));
        later.addMark(course.mark("Later stbd", 50.802, -1.299, "sl", "S"));
        later.addMark(course.mark("C", 50.810, -1.300, "p", "M"));
        later.persist(app.getDB(), true);
        // Setting another race mid-race must switch the service to that race's start line, whose
        // ends lie further north.
        app.getRaceManager().setRace(later);

        course.sail(50.8010, -1.3000, 3, 0, T0 + 1000);
        assertEquals("past the first race's line only", 0, leg());
        course.sail(50.8025, -1.3000, 3, 0, T0 + 2000);
        assertEquals("past this race's line", 1, leg());
    }

    /**
     * Watch messages are sent off the test thread, so this polls the recorded broadcasts for up to
     * five seconds, 50 tries 100 ms apart, copying the list each time before scanning it.
     */
    private JSONArray sentToWatch(String uuid) throws Exception {
        for (int i = 0; i < 50; i++) {
            for (Intent sent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
                // Only a message carrying the interval 30 just set counts, so an earlier send with
                // another interval is skipped.
                if ("com.getpebble.action.app.SEND".equals(sent.getAction()) && sent.getStringExtra("msg_data").contains("\"value\":30")) {
                    assertEquals(uuid, sent.getSerializableExtra("uuid").toString());
                    return new JSONArray(sent.getStringExtra("msg_data"));
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing sent to the watch");
    }

    @Test
    public void withPebbleOnTheNavigationDataGoToTheWatchAppAtTheSetFrequency() throws Exception {
        String uuid = "acd8aa66-5ecf-443a-a7e1-0939d4f8be32";
        // Turning the watch preference on before racing starts makes the service launch the watch
        // app first.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pebble_watch_enabled", true).commit();
        app.startRacing();
        course.serviceStarted();
        // The first broadcast starts the watch app with this uuid, and later sends must carry the
        // same one.
        assertEquals(uuid, shadowOf(app).getBroadcastIntents().get(0).getSerializableExtra("uuid").toString());
        assertEquals("com.getpebble.action.app.START", shadowOf(app).getBroadcastIntents().get(0).getAction());
        course.sail(50.7990, -1.3000, 3, 0, T0);

        // Changed while racing; the running service picks it up, as the filter in sentToWatch
        // requires.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pebble_watch_update_frequency", "30").commit();

        JSONArray data = sentToWatch(uuid);
        // Tuples are stored by their integer key, so values[k] holds key k's value; ten slots
        // cover the keys checked.
        String[] values = new String[10];
        for (int i = 0; i < data.length(); i++) {
            JSONObject tuple = data.getJSONObject(i);
            values[tuple.getInt("key")] = tuple.getString("value");
        }
        // TTM is DTM over the 3 passed to sail: 111 / 3 = 37 s, shown as 00:00:37.
        assertEquals("SOG, TTM, DTM", "5.8 00:00:37 111", values[1] + " " + values[2] + " " + values[5]);
        // Leg S is what the watch shows before the start line is crossed.
        assertEquals("interval, fix, leg", "30 1 S", values[6] + " " + values[7] + " " + values[8]);
    }
}
