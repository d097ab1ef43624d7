/*
 * Drives the race editor through its tabs, row popups, dialogs and waypoint choosers, then checks
 * both the in-memory current race and the copy in the database. Each chooser or dialog is built as
 * its own activity from the intent the editor started and worked by tapping rows. Its result is
 * handed back with answer, standing in for Android delivering the activity result. With two marks
 * the editor's list has ten rows: start line ends at 1 and 2, marks from 4, the add-marks row
 * after the last mark, and finish line ends at 8 and 9.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mobeta.android.dslv.DragSortListView;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.viewcontroller.EditRacePopupDateTimeDialogActivity;
import com.zensaro.client.android.viewcontroller.EditRacePopupRoundingDialogActivity;
import com.zensaro.client.android.viewcontroller.EditRacePopupWhichEditDialogActivity;
import com.zensaro.client.android.viewcontroller.RaceViewActivityLoader;
import com.zensaro.client.android.viewcontroller.SelectDifferentWaypointActivity;
import com.zensaro.client.android.viewcontroller.SelectFinishLineWaypointsActivity;
import com.zensaro.client.android.viewcontroller.SelectStartLineWaypointsActivity;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The race editor's jobs, driven through its tabs, row popups, dialogs and choosers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class RaceEditorTest {

    private RaceManagerApplicationImpl app;
    private ActivityController<EditRaceFragmentActivity> controller;
    private EditRaceFragmentActivity editor;
    private ListView list;
    /**
     * Database ids of the three waypoints, passed to the race manager when a test adds marks
     * directly; in the choosers they are rows 1, 2 and 3 in the order they were created.
     */
    private long alpha, bravo, charlie;

    @Before
    public void setUp() throws Exception {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        // Background tasks run at once, so their writes are done when the screens return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        alpha = app.getDB().createWaypoint("Alpha", "", 50.75, -1.30, "test", false);
        bravo = app.getDB().createWaypoint("Bravo", "", 50.80, -1.25, "test", false);
        charlie = app.getDB().createWaypoint("Charlie", "", 50.70, -1.31, "test", false);
        // setup() takes the editor through create, start and resume, so its mark list exists when
        // it is read below.
        controller = Robolectric.buildActivity(EditRaceFragmentActivity.class).setup();
        editor = controller.get();
        list = (ListView) editor.findViewById(R.id.edit_race_mark_list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AndroidRace race() {
        return app.getRaceManager().getCurrentRace();
    }

    /**
     * Reads the race back from the database by uuid, so assertions on it show what was written,
     * not what is only held in memory.
     */
    private AndroidRace stored() {
        return app.getDB().fetchRace(race().getUuid());
    }

    /**
     * Idling first lets the list lay out its rows. getChildAt counts only rows on screen, hence
     * the offset by the first visible position, and the class's tall screen qualifier gives the
     * rows room.
     */
    private static void tap(ListView list, int position) {
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    private Intent started(Activity activity, Class<?> expected) {
        // Each call takes the next intent off the shadow's queue, so two calls see two different
        // starts; with none queued the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void answer(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        // Replays the finished screen's result code and data into the caller as its activity
        // result; the idle then runs whatever that result posted.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Taps a row of a dialog's list and hands its result back. */
    private static void choose(Activity caller, Intent request, Class<? extends Activity> dialog, int listId, int row) {
        // The dialog is built from the caller's own request, so it sees the same extras the editor
        // sent.
        Activity screen = open(dialog, request);
        tap((ListView) screen.findViewById(listId), row);
        answer(caller, request, screen);
    }

    /** Opens the popup of a row and presses one of its actions. */
    private void popup(int position, int action) {
        tap(list, position);
        // The popup is the latest one the app's shadow recorded, so this must directly follow the
        // tap that opened it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        idle();
    }

    private void addMarks() {
        // The marks land at list rows 4 and 5; the pause and resume makes the editor rebuild its
        // list from the race.
        app.getRaceManager().addMark(alpha, "p", 'M');
        app.getRaceManager().addMark(bravo, "s", 'M');
        controller.pause().resume();
        idle();
    }

    @Test
    public void nameAndStartTimeAreEditedOnTheFirstTabAndStoredOnEveryPause() {
        editor.findViewById(R.id.tabMarks).performClick();
        idle();
        // Clicking the marks tab must move the pager there before the screen is covered and
        // brought back.
        assertEquals(EditRaceFragmentActivity.TAB_MARKS, ((android.support.v4.view.ViewPager) editor.findViewById(R.id.pager)).getCurrentItem());
        // Covered once by a full screen, as by a chooser, then back on the first tab.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        editor.findViewById(R.id.tabTime).performClick();
        idle();

        editor.findViewById(R.id.buttonEditRaceStartTimeEditTime).performClick();
        Intent request = started(editor, EditRacePopupDateTimeDialogActivity.class);
        EditRacePopupDateTimeDialogActivity dialog = open(EditRacePopupDateTimeDialogActivity.class, request);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2030, Calendar.JUNE, 1);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(18);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentMinute(30);
        // The pickers now hold 1 June 2030 at 18:30 local time, which the race's year, hour and
        // minute are checked against.
        dialog.findViewById(R.id.edit_race_datetime_done).performClick();
        answer(editor, request, dialog);

        Calendar start = race().getStartTime();
        assertEquals(2030, start.get(Calendar.YEAR));
        assertEquals(18, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        // The label shows the start in the default locale's short time form, so the expected text
        // is built the same way.
        assertEquals(java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT).format(start.getTime()),
                ((TextView) editor.findViewById(R.id.textEditRaceStartTime)).getText().toString());

        // Typed and left in focus.
        ((EditText) editor.findViewById(R.id.editEditRaceStartTimeRaceName)).setText("Tuesday series");
        // The name was only typed, never confirmed, so this pause alone has to store it.
        controller.pause();
        assertEquals("Tuesday series", stored().getName());
        // Dividing by 60000 compares whole minutes, so seconds or milliseconds dropped or kept in
        // storage don't matter.
        assertEquals(start.getTimeInMillis() / 60000, stored().getStartTime().getTimeInMillis() / 60000);
    }

    @Test
    public void addMarksRowOpensTheChooserAndEachPickedWaypointIsAddedWithItsRounding() {
        // With no marks yet, row 4 is the add-marks row.
        tap(list, 4);
        Intent request = started(editor, SelectRaceWaypointsFragmentActivity.class);
        assertEquals(EditRaceMarksFragment2.INTENT_REASON_EDIT_RACE_MARKS, request.getIntExtra("INTENT_REASON", 0));
        SelectRaceWaypointsFragmentActivity chooser = open(SelectRaceWaypointsFragmentActivity.class, request);
        ListView waypoints = (ListView) chooser.findViewById(R.id.waypointListView1);
        // Chooser rows 1 and 2 are Alpha and Bravo, and each rounding is picked at row - 1: row 0
        // gives p and row 1 gives s, as the stored marks confirm.
        for (int row = 1; row <= 2; row++) { // Alpha to port, then Bravo to starboard
            tap(waypoints, row);
            choose(chooser, started(chooser, EditRacePopupRoundingDialogActivity.class),
                    EditRacePopupRoundingDialogActivity.class, R.id.edit_race_rounding_list, row - 1);
        }
        // The new marks only appear after a pause and resume, when the editor reloads the race.
        controller.pause().resume();
        idle();

        // Eight rows with no marks, plus the two new ones.
        assertEquals(10, list.getCount());
        assertEquals("Alpha", ((TextView) list.getChildAt(4).findViewById(R.id.name)).getText().toString());
        assertEquals("Bravo", ((TextView) list.getChildAt(5).findViewById(R.id.name)).getText().toString());
        controller.pause();
        assertEquals(2, stored().getMarkList().size());
        assertEquals("p", stored().getMarkList().get(0).getRounding());
        assertEquals("s", stored().getMarkList().get(1).getRounding());
    }

    @Test
    public void unsetLineRowsOpenTheLineChoosersAndTheirAnswersSetTheLineEnds() {
        addMarks();
        // Rows 1 and 2 are the start line ends and 8 and 9 the finish line ends once two marks are
        // in; chooser row 1 is Alpha, 2 Bravo and 3 Charlie.
        Object[][] rows = { // row, chooser, rounding asked for, waypoint row picked
                {1, SelectStartLineWaypointsActivity.class, "pl", 3},
                {2, SelectStartLineWaypointsActivity.class, "sl", 1},
                {8, SelectFinishLineWaypointsActivity.class, "pl", 1},
                {9, SelectFinishLineWaypointsActivity.class, "sl", 2}};
        for (Object[] row : rows) {
            tap(list, (Integer) row[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
            Intent request = started(editor, screen);
            // Each chooser is told which end it sets: pl for the port end, sl for the starboard
            // end.
            assertEquals(row[2], request.getStringExtra("ROUNDING"));
            Activity chooser = open(screen, request);
            tap((ListView) chooser.findViewById(R.id.waypointListView1), (Integer) row[3]);
            answer(editor, request, chooser);
        }

        assertEquals("Charlie", race().getStartLinePort().getWaypoint().getName());
        assertEquals("Alpha", race().getStartLineStarboard().getWaypoint().getName());
        assertTrue(race().isStartlineAline() && race().isFinishlineAline());
        // Charlie at 50.70 and Alpha at 50.75 put the start midpoint at 50.725, checked to within
        // 0.001.
        assertEquals((50.75 + 50.70) / 2, race().getStartMidPoint().getWaypoint().getLatitude(), 0.001);
        assertEquals("Start Line", race().getStartMidPoint().getWaypoint().getName());
        assertEquals("Bravo", stored().getFinishLineStarboard().getWaypoint().getName());
        // The finish port end, Alpha from row 1, is shown in list row 8.
        assertEquals("Alpha", ((TextView) list.getChildAt(8).findViewById(R.id.name1)).getText().toString());
    }

    @Test
    public void aLineEndPickedAsTheEditorClosesIsStillAdded() {
        tap(list, 1);
        Intent request = started(editor, SelectStartLineWaypointsActivity.class);
        Activity chooser = open(SelectStartLineWaypointsActivity.class, request);
        tap((ListView) chooser.findViewById(R.id.waypointListView1), 1);
        // The result is delivered by hand, without the idle that answer would run, so the editor's
        // follow-up work is still queued when it is destroyed.
        shadowOf(editor).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        controller.pause().stop().destroy(); // before the background add reports back
        idle();
        // The line end is still set on the race, so the add does not depend on the editor being
        // alive when it completes.
        assertEquals("Alpha", race().getStartLinePort().getWaypoint().getName());
    }

    @Test
    public void theIntentReasonOpensTheEditorOnItsTab() {
        // The test expects reason 2 to open the start tab and check its radio button.
        Intent intent = new Intent(app, EditRaceFragmentActivity.class).putExtra("INTENT_REASON", 2);
        EditRaceFragmentActivity onStart = open(EditRaceFragmentActivity.class, intent);
        assertEquals(EditRaceFragmentActivity.TAB_START, ((android.support.v4.view.ViewPager) onStart.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(((android.widget.RadioButton) onStart.findViewById(R.id.tabStart)).isChecked());
    }

    @Test
    public void editingAMarkChangesItsRoundingOrReplacesItsWaypoint() {
        addMarks();
        // Row 4 holds the first mark, and the which-edit dialog receives LegId 0: leg ids count
        // marks from zero.
        popup(4, R.id.editraceitem_button_action_whichedit);
        Intent which = started(editor, EditRacePopupWhichEditDialogActivity.class);
        assertEquals(0, which.getIntExtra("LegId", -1));
        // Row 0 of the which-edit dialog leads on to the rounding dialog, whose row 1 sets s.
        choose(editor, which, EditRacePopupWhichEditDialogActivity.class, R.id.editRacePopupWhichEditDialogActivityListView, 0);
        choose(editor, started(editor, EditRacePopupRoundingDialogActivity.class),
                EditRacePopupRoundingDialogActivity.class, R.id.edit_race_rounding_list, 1);
        assertEquals("s", race().getMarkList().get(0).getRounding());

        popup(5, R.id.editraceitem_button_action_whichedit);
        which = started(editor, EditRacePopupWhichEditDialogActivity.class);
        // Row 1 of the which-edit dialog leads instead to the waypoint chooser for the mark at
        // LegId 1.
        choose(editor, which, EditRacePopupWhichEditDialogActivity.class, R.id.editRacePopupWhichEditDialogActivityListView, 1);
        Intent request = started(editor, SelectDifferentWaypointActivity.class);
        assertEquals(1, request.getIntExtra("LegId", -1));
        SelectDifferentWaypointActivity chooser = open(SelectDifferentWaypointActivity.class, request);
        // Row 3 is Charlie; the mark keeps the s rounding Bravo had, so only its waypoint changes.
        tap((ListView) chooser.findViewById(R.id.waypointListView1), 3);
        answer(editor, request, chooser);
        assertEquals("Charlie", race().getMarkList().get(1).getWaypoint().getName());
        assertEquals("s", race().getMarkList().get(1).getRounding());
        assertEquals("Charlie", ((TextView) list.getChildAt(5).findViewById(R.id.name)).getText().toString());

        controller.pause();
        assertEquals("s", stored().getMarkList().get(0).getRounding());
        assertEquals("Charlie", stored().getMarkList().get(1).getWaypoint().getName());
    }

    @Test
    public void removingAMarkOrALineEndAsksFirst() {
        addMarks();
        // A start line port end at Charlie gives row 1 something to remove later.
        app.getRaceManager().addStartMark(charlie, "pl");
        controller.pause().resume();

        popup(4, R.id.editraceitem_button_action_remove);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, so both marks stay.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, race().getMarkList().size());
        popup(4, R.id.editraceitem_button_action_remove);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming removes Alpha, leaving Bravo as the only mark and the list one row shorter,
        // at nine.
        assertEquals(1, race().getMarkList().size());
        assertEquals("Bravo", race().getMarkList().get(0).getWaypoint().getName());
        assertEquals(9, list.getCount());

        // Row 1 is the start line port end; confirming clears it to null instead of removing a
        // mark.
        popup(1, R.id.editraceitem_button_action_remove);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(race().getStartLinePort());
        controller.pause();
        assertEquals(1, stored().getMarkList().size());
        assertNull(stored().getStartLinePort());
    }

    @Test
    public void reorderEnablesDraggingAndADropMovesTheMarkOrIsRefused() {
        addMarks();
        DragSortListView dslv = (DragSortListView) list;
        // Dragging stays off until a row popup's reorder action turns it on and shows that row's
        // drag handle.
        assertFalse(dslv.isDragEnabled());
        popup(4, R.id.editraceitem_button_action_dragorder);
        assertTrue(dslv.isDragEnabled());
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.drag_handle).getVisibility());

        // The list's drag and drop listeners are private fields, so reflection fetches them and
        // they are called directly in place of a touch drag.
        DragSortListView.DragListener drag = ReflectionHelpers.getField(dslv, "mDragListener");
        drag.drag(4, 5); // the row under the dragged mark is highlighted
        DragSortListView.DropListener drop = ReflectionHelpers.getField(dslv, "mDropListener");
        // Dropping row 4 on row 5 swaps the two marks: Bravo becomes first in memory, and Alpha is
        // second in the database.
        drop.drop(4, 5);
        idle();
        assertTrue(((android.view.ViewGroup) list.getChildAt(5)).getChildAt(0).getBackground() instanceof ColorDrawable);
        assertEquals("Bravo", race().getMarkList().get(0).getWaypoint().getName());
        assertEquals("Alpha", app.getDB().fetchRace(race().getUuid()).getMarkList().get(1).getWaypoint().getName());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // With two marks, row 6 is the add-marks row; the drop is refused with a vibration and the
        // order stays as it was.
        drop.drop(4, 6); // onto the add marks row
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("Bravo", race().getMarkList().get(0).getWaypoint().getName());
        assertEquals(2, race().getMarkList().size());
    }

    @Test
    public void summaryShowsTheCourseAndStartsRacing() {
        addMarks();
        editor.findViewById(R.id.tabStart).performClick();
        idle();
        // The summary counts two legs, one per mark.
        assertEquals("2", ((TextView) editor.findViewById(R.id.edit_race_summary_race_leg_summary)).getText().toString());
        editor.findViewById(R.id.edit_race_summary_start_racing).performClick();
        // Starting from the summary opens the loader and finishes the editor.
        started(editor, RaceViewActivityLoader.class);
        assertTrue(editor.isFinishing());
    }
}
