/*
 * Drives the race list screen and the race editor through Robolectric to check how races become
 * current and how they are stored, copied, deleted and shared. setUp stores a race "Sunday" with
 * one mark by making it current and adding a waypoint, then makes an unsaved "Saturday" the
 * current race. AsyncTasks run inline on the calling thread, so their database changes are done
 * when a click returns. The helpers build the list screen, find a race's row by UUID and press one
 * of its popup buttons, idling the main looper after each step so posted work has run before the
 * asserts.
 */
package com.zensaro.client.android.viewcontroller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.fragment.EditRaceFragmentActivity;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.service.RaceSharingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a race and the race list's popup: select, duplicate, delete, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class RaceListTest {

    private RaceManagerApplicationImpl app;
    /**
     * Stored race with one mark; it is the row the popup tests act on.
     */
    private AndroidRace sunday;

    @Before
    public void setUp() throws Exception {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        // Runs AsyncTask work synchronously on the caller, so results need no waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sunday = AndroidRace.create("Sunday");
        sunday.persist(app.getDB(), true);
        // The race must be current before addMark, because addMark works on the current race; this
        // is how Sunday gets its one mark.
        app.getRaceManager().setRace(sunday.getUuid());
        app.getRaceManager().addMark(app.getDB().createWaypoint("Alpha", "", 50.7, -1.3, "test", false), "p", 'M');
        // Replaces the current race with an unsaved one, so every test starts with a current race
        // other than Sunday.
        app.getRaceManager().setRace(AndroidRace.create("Saturday"));
    }

    private static void idle() {
        // Runs every task pending on the main looper, so handlers posted by clicks have finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String currentUuid() {
        return app.getRaceManager().getCurrentRace().getUuid();
    }

    private SelectRaceActivity raceList() {
        // setup() takes the activity through create, start and resume before the looper is idled.
        SelectRaceActivity screen = Robolectric.buildActivity(SelectRaceActivity.class).setup().get();
        idle();
        return screen;
    }

    /** Opens the popup of the race's row and presses one of its buttons. */
    private static void popup(SelectRaceActivity screen, String uuid, int button) {
        ListView list = (ListView) screen.findViewById(R.id.raceList);
        int row = 0;
        // Scans the adapter until the UUID matches, so the race must be in the list.
        while (!uuid.equals(screen.selectRaceArrayAdapter.getUUID(row))) {
            row++;
        }
        // Clicking the row opens its popup; the newest popup window of the application supplies
        // the button to press.
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void createButtonAndEditorMenuMakeANewCurrentRaceThatTheEditorStoresOnPause() {
        // With "Race 9" and "Race 10" stored, the next default name is "Race 11", one past the
        // highest number.
        AndroidRace.create("Race 9").persist(app.getDB(), true);
        AndroidRace.create("Race 10").persist(app.getDB(), true);
        SelectRaceActivity screen = raceList();
        screen.findViewById(R.id.createRace).performClick();
        Intent editorIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditRaceFragmentActivity.class.getName(), editorIntent.getComponent().getClassName());
        String created = currentUuid();
        assertEquals("Race 11", app.getRaceManager().getCurrentRace().getName());
        assertEquals(created, PreferenceManager.getDefaultSharedPreferences(app).getString("race_uuid", ""));
        // The new race is current and its UUID is saved in preferences, but it is not in the
        // database until the editor pauses.
        assertNull(app.getDB().fetchRace(created));

        ActivityController<EditRaceFragmentActivity> editor = Robolectric.buildActivity(EditRaceFragmentActivity.class, editorIntent).setup();
        // Pausing the editor is what stores the current race.
        editor.pause();
        assertNotNull(app.getDB().fetchRace(created));

        editor.resume();
        // The editor's new race menu item makes another race current, and that race is stored on
        // the next pause.
        shadowOf(editor.get()).clickMenuItem(R.id.action_new_race);
        assertNotEquals(created, currentUuid());
        editor.pause();
        assertNotNull(app.getDB().fetchRace(currentUuid()));
    }

    @Test
    public void selectMakesTheRaceCurrentAndReturns() {
        SelectRaceActivity screen = raceList();
        ListView list = (ListView) screen.findViewById(R.id.raceList);
        assertEquals(2, list.getCount()); // Sunday and the current race, stored when the list opens
        popup(screen, sunday.getUuid(), R.id.race_list_popup_edit);

        // Selecting loads the stored Sunday with its mark, saves its UUID in preferences, and ends
        // the list with RESULT_OK.
        assertEquals(sunday.getUuid(), currentUuid());
        assertEquals(1, app.getRaceManager().getCurrentRace().getMarkList().size());
        assertEquals(sunday.getUuid(), PreferenceManager.getDefaultSharedPreferences(app).getString("race_uuid", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void duplicateStoresANumberedCopyThatBecomesCurrent() {
        // The copy is stored as the current race with a "copy 1" suffix and keeps the marks, while
        // the original keeps its name.
        popup(raceList(), sunday.getUuid(), R.id.race_list_popup_copy);
        AndroidRace copy = app.getDB().fetchRace(currentUuid());
        assertEquals("Sunday copy 1", copy.getName());
        assertEquals("Alpha", copy.getMarkList().get(0).getWaypoint().getName());
        assertEquals("Sunday", app.getDB().fetchRace(sunday.getUuid()).getName());

        // A second copy of the same race gets the next number, "copy 2".
        popup(raceList(), sunday.getUuid(), R.id.race_list_popup_copy);
        assertEquals("Sunday copy 2", app.getRaceManager().getCurrentRace().getName());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheRaceAndItsMarks() {
        SelectRaceActivity screen = raceList();
        popup(screen, sunday.getUuid(), R.id.race_list_popup_delete);
        // The negative button cancels the delete, so the race stays stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(app.getDB().fetchRace(sunday.getUuid()));

        popup(screen, sunday.getUuid(), R.id.race_list_popup_delete);
        // The positive button deletes the race; idling lets the list reload, leaving only the
        // current race stored when the list opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(app.getDB().fetchRace(sunday.getUuid()));
        assertEquals(0, app.getDB().fetchRaceMarksAsCursor(sunday.getUuid()).getCount());
        assertEquals(1, ((ListView) screen.findViewById(R.id.raceList)).getCount());
    }

    @Test
    public void shareStartsTheSharingServiceForTheRace() {
        SelectRaceActivity screen = raceList();
        popup(screen, sunday.getUuid(), R.id.race_list_popup_share);
        // Sharing starts the sharing service with the race UUID and the upload task name as string
        // extras.
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(RaceSharingService.class.getName(), service.getComponent().getClassName());
        assertEquals(sunday.getUuid(), service.getStringExtra("RACE_UUID"));
        assertEquals("UPLOAD_SHARED_RACE", service.getStringExtra("SERVICE_TASK"));
    }
}
