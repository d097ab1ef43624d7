/*
 * Checks that the settings screen and the preference reader agree. Every key the code reads has an
 * entry on the screen, and the XML defaults equal the constants RacePreferences falls back to.
 * Changing units or theme while running changes the navigation labels and the chosen styles at
 * once. setUp first waits for the app's start-up task, so that task does not overwrite the tests'
 * edits.
 */
package com.zensaro.client.android.application;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.zensaro.client.android.R;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.model.AndroidWaypoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private RaceManagerApplicationImpl app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Let the app's start-up task (it reads the preferences) finish before the test changes them.
        FutureTask<Void> afterStart = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(afterStart);
        afterStart.get();
    }

    @Test
    public void settingsScreenHoldsEveryPreferenceWithTheDefaultsTheCodeReads() {
        EditPreferences settings = Robolectric.buildActivity(EditPreferences.class).setup().get();
        for (String key : new String[] {"speed_unit", "large_distance_unit", "small_distance_unit",
                "compass_declination_value", "location_format", "zensaro_theme", "prevent_screen_sleep",
                "show_on_lock_screen", "long_press_in_race_mode", "auto_mark_proximity",
                "waypoint_create_gps_accuracy", "pebble_watch_enabled", "pebble_watch_update_frequency"}) {
            // findPreference returns null for a key missing from the screen; the key doubles as
            // the failure message.
            assertNotNull(key, settings.findPreference(key));
        }

        // Passing true applies the defaults again even if they were applied before, so the stored
        // values below come from the XML.
        PreferenceManager.setDefaultValues(app, R.layout.prefs, true);
        RacePreferences read = app.getRacePreferences();
        assertEquals(RacePreferences.DEFAULT_SPEED_UNIT, read.getSpeedUnit());
        assertEquals(RacePreferences.DEFAULT_LARGE_DISTANCE_UNIT, read.getLargeDistanceUnit());
        assertEquals(RacePreferences.DEFAULT_SMALL_DISTANCE_UNIT, read.getSmallDistanceUnit());
        assertEquals(RacePreferences.DEFAULT_DECLINATION_UNIT, read.getDeclinationUnit());
        // Theme, proximity and accuracy are compared as the raw strings the XML stored, not as
        // parsed values.
        assertEquals(RacePreferences.DEFAULT_THEME, prefs.getString("zensaro_theme", ""));
        assertEquals(2, read.getLocationFormat());
        assertEquals(RacePreferences.DEFAULT_AUTO_MARK_PROXIMITY, prefs.getString("auto_mark_proximity", ""));
        assertEquals(RacePreferences.DEFAULT_WAYPOINT_CREATE_GPS_ACCURACY, prefs.getString("waypoint_create_gps_accuracy", ""));
        assertTrue(read.isScreenLockOn());
    }

    @Test
    public void changingUnitsChangesTheNavigationLabelsAndThemeChangesTheStyle() throws Exception {
        app.getRaceManager().getCurrentRace().addMark(
                AndroidMark.create(1, new AndroidWaypoint("Bramble", "", 50.79, -1.29), "p", "M"));
        // A mark and a current leg give getEmptyMarkInformation a leg to format; as the assertions
        // read it, index 12 holds the speed label and index 3 the large distance label.
        app.getRaceManager().getCurrentRace().setCurrentLeg(1);
        String[] before = app.getRaceManager().getEmptyMarkInformation();
        assertTrue(before[12], before[12].contains(app.getString(R.string.unit_knots)));
        assertTrue(before[3], before[3].contains(app.getString(R.string.unit_nautmile)));

        // No restart follows the commit, so the labels must follow the preferences as they change.
        prefs.edit().putString("speed_unit", "kmh").putString("large_distance_unit", "kilometre").commit();
        String[] after = app.getRaceManager().getEmptyMarkInformation();
        assertTrue(after[12], after[12].contains(app.getString(R.string.unit_kmh)));
        assertTrue(after[3], after[3].contains(app.getString(R.string.unit_kilometre)));

        // With no theme stored the action bar style is the default; after REGATTA_HOLO_DARK both
        // the activity and the dialog styles switch to their dark forms.
        assertEquals(R.style.ActionBarActivity, ThemeSetter.getThemeForActonBarActivity(app));
        prefs.edit().putString("zensaro_theme", "REGATTA_HOLO_DARK").commit();
        assertEquals(R.style.RaceActivityHoloDark, ThemeSetter.getThemeForActonBarActivity(app));
        assertEquals(R.style.ClientTheme_Dialog_Dark, ThemeSetter.getThemeForDialog(app));
    }
}
