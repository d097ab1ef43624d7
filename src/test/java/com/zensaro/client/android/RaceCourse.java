/*
 * Builds a race on the stored course for each test. The constructor sends AsyncTask work through
 * an executor that records the app class asking for it and runs it at once, except for track-log
 * uploads. It also turns off the network, stores the six marks as waypoints, and makes the stored
 * race the current one. bindable must come before serviceStarted; sail, waitFor and idle drive the
 * simulated clock and the main looper.
 */
package com.zensaro.client.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.service.RaceWatcherService;
import com.zensaro.client.android.util.DbUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A course in the Solent for the racing tests: a start line running west (port end) to east at
 * 50.800 N, marks A (50.810 N, 1.300 W) and B (50.810 N, 1.290 W), and a finish line at 50.805 N
 * crossed southwards. AsyncTask work runs at once, and the app class that asked for it is recorded;
 * the track log's uploads are only recorded, so none reaches the network.
 */
public class RaceCourse {
    /**
     * Static, so entries outlive an instance; each constructor clears it.
     */
    public static final List<String> TASKS = new ArrayList<String>();

    public final RaceManagerApplicationImpl app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
    public final AndroidRace race = AndroidRace.create("Solent race");
    public ServiceController<RaceWatcherService> service;

    public RaceCourse() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Walks the stack for the first app frame outside RaceCourse, which is the class that
            // queued the task.
            for (StackTraceElement e : new Throwable().getStackTrace()) {
                if (e.getClassName().startsWith("com.zensaro.") && !e.getClassName().startsWith(RaceCourse.class.getName())) {
                    TASKS.add(e.getClassName());
                    break;
                }
            }
            // The entry just added decides: RaceEventLogger tasks are recorded but never run.
            if (!TASKS.get(TASKS.size() - 1).endsWith("RaceEventLogger")) {
                task.run();
            }
        });
        TASKS.clear();
        // No network: the map's tile downloader then fetches nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The start line runs west to east, so a boat heading north has the port end on its left.
        // The finish's port end is the eastern one, which is on the left heading south.
        race.addMark(mark("Start port", 50.800, -1.301, "pl", "S"));
        race.addMark(mark("Start stbd", 50.800, -1.299, "sl", "S"));
        race.addMark(mark("A", 50.810, -1.300, "p", "M"));
        race.addMark(mark("B", 50.810, -1.290, "s", "M"));
        race.addMark(mark("Finish port", 50.805, -1.289, "pl", "F"));
        race.addMark(mark("Finish stbd", 50.805, -1.291, "sl", "F"));
        // The race is stored and then fetched back, so the race manager holds the database's copy.
        race.persist(app.getDB(), true);
        app.getRaceManager().setRace(app.getDB().fetchRace(race.getUuid()));
    }

    public AndroidMark mark(String name, double lat, double lon, String rounding, String type) throws Exception {
        DbUtility db = app.getDB();
        long id = db.createWaypoint(name, "", lat, lon, "Solent", false);
        // Each mark wraps its stored waypoint together with the rounding and type codes as given.
        return AndroidMark.create(id, db.fetchWayPoint(id), rounding, type);
    }

    /** Lets bindService hand the app the watcher service, as Android does. */
    public RaceCourse bindable() {
        // Kept in service so that serviceStarted can run its start command; returns this for
        // chaining.
        service = Robolectric.buildService(RaceWatcherService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RaceWatcherService.class), service.get().onBind(new Intent()));
        return this;
    }

    /** Android runs the start command of the service that startRacing started. */
    public void serviceStarted() {
        // Delivers the next started-service intent to the bound instance; bindable must come
        // first, or service is null.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        idle();
    }

    /** A GPS fix with an accuracy, fed through the LocationManager a second after the last. */
    public Location sail(double lat, double lon, float speed, float bearing, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setAccuracy(5);
        l.setTime(time);
        // The main looper's clock moves one second before each location, and the location takes
        // its elapsed time after that, so consecutive locations are a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
        return l;
    }

    /** Lets the race view's polling thread and the main looper run until the condition holds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 60 rounds of 50 ms, about 3 s. It returns quietly if the condition never holds,
        // so the caller asserts afterwards.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    public static void idle() {
        // Runs every task now due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
