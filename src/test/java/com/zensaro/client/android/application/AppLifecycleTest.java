/*
 * Checks how the racing flag moves through the shared Robolectric application: the main screen's
 * racing message, restoring the saved race when preferences are loaded, and a restart with racing
 * already set that starts and binds the watcher until the exit button stops and unbinds it. setUp
 * creates one watcher service and registers its binder with the app's shadow. Every bind the app
 * makes to that component therefore reaches this instance, which the later assertions inspect.
 */
package com.zensaro.client.android.application;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.zensaro.client.android.R;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.service.RaceWatcherService;
import com.zensaro.client.android.viewcontroller.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {

    private RaceManagerApplicationImpl app;
    private SharedPreferences prefs;
    /**
     * Kept so the tests can check that the very service the app bound to stopped itself.
     */
    private ServiceController<RaceWatcherService> service;

    @Before
    public void setUp() {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The host hands the bound service's binder to the app, as Android does.
        service = Robolectric.buildService(RaceWatcherService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RaceWatcherService.class), service.get().onBind(new Intent()));
    }

    @Test
    public void mainShowsTheRacingMessageOnlyWhileRacing() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.GONE, main.get().findViewById(R.id.racingMessage).getVisibility());

        app.startRacing();
        // Runs the work startRacing posted to the main looper before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The message is read only after a pause and resume, so this relies on the screen
        // refreshing it as it comes back to the front.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.racingMessage).getVisibility());
    }

    @Test
    public void startRestoresTheCurrentRaceFromPreferences() {
        AndroidRace race = AndroidRace.create("Saturday race");
        race.persist(app.getDB(), true);
        // Stored as by an earlier run: the running app must not hear this write.
        prefs.unregisterOnSharedPreferenceChangeListener(app);
        // commit writes synchronously, so the value is in place before the preferences reader
        // below is built.
        prefs.edit().putString("race_uuid", race.getUuid()).commit();

        // Built and dropped: the test expects the constructor itself to load the race named by
        // race_uuid into the race manager.
        new RacePreferencesImpl(app, prefs);

        assertEquals(race.getUuid(), app.getRaceManager().getCurrentRace().getUuid());
        assertEquals("Saturday race", app.getRaceManager().getCurrentRace().getName());
    }

    @Test
    public void aRestartWhileRacingRacesAgainAndExitStopsAndUnbindsTheWatcher() {
        prefs.edit().putBoolean("is_racing", true).commit();

        // Calling onCreate again stands in for a fresh start that finds is_racing already true.
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.isRacing());
        assertEquals(RaceWatcherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Exactly one live connection, so the restart both started and bound the watcher.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.exit).performClick();

        assertFalse(app.isRacing());
        assertFalse(prefs.getBoolean("is_racing", true));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The exit moved the one connection from bound to unbound, so it was released exactly
        // once.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertTrue(main.get().isFinishing());

        // After an exit, racing again must make a new binding rather than reuse the released one.
        app.startRacing();
        assertEquals("bound again", 1, shadowOf(app).getBoundServiceConnections().size());
    }
}
