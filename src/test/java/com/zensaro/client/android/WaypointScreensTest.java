/*
 * Drives the waypoint screens under Robolectric: the chooser and add-waypoint lists, manual and
 * GPS entry, GPX import through the file chooser, the filtered and indexed waypoint list, editing,
 * the edit popup, and QR scanning. The static helpers are shared with WaypointImportTest. idle
 * drains the paused main looper, next and nextName take the intent an activity started, clickRow
 * and type simulate input, text reads a view, and fix injects a GPS location. setUp makes
 * AsyncTask work run inline, but work posted back to the main thread lands only on the next idle,
 * so most assertions follow an idle call. Stored waypoints are looked up by name and then
 * refetched by row id.
 */
package com.zensaro.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.fragment.*;
import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.viewcontroller.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaypointScreensTest {


    private RaceManagerApplicationImpl app;
    private DbUtility db;

    @Before
    public void setUp() {
        app = (RaceManagerApplicationImpl) RuntimeEnvironment.getApplication();
        db = app.getDB();
        // As in the import test, AsyncTask background work runs on the calling thread, while its
        // result still goes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * In paused looper mode, posted runnables run only when the looper is idled. This includes
     * work queued by clicks, AsyncTask results and location updates.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that a startActivity made from posted work is recorded.
     * getNextStartedActivity removes the intent it returns, so each call yields the next one, or
     * null once none are left.
     */
    static Intent next(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * If nothing was started, this throws NullPointerException and fails the test at this step.
     */
    static String nextName(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    /**
     * The list itself is passed as the clicked view, with the adapter's id for that position.
     * Positions count header rows, as the adapter sees them.
     */
    static void clickRow(ListView list, int position) {
        list.performItemClick(list, position, list.getItemIdAtPosition(position));
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Injects a fix into the shadow LocationManager. The accuracy is in metres, and the screens
     * compare it against their accuracy threshold.
     */
    static void fix(double lat, double lon, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the 10 ms update interval
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        // Stamped with the current elapsed realtime, so the fix carries the clock's present time
        // rather than zero.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        idle();
    }

    /**
     * Expects exactly one row for the name, closes the cursor, and then loads the full waypoint by
     * the id in column 0.
     */
    private AndroidWaypoint stored(String name) {
        Cursor c = db.fetchAllFilteredWaypoints(name);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return db.fetchWayPoint(id);
    }

    @Test
    public void addNewWaypointsOpensFromTheChooserAndItsRowsOpenTheirScreens() {
        SelectRaceWaypointsFragmentActivity chooser = Robolectric.buildActivity(SelectRaceWaypointsFragmentActivity.class).setup().get();
        // Row 0 of the chooser's second list and the new-waypoint menu item both lead to
        // AddNewWaypointsActivity.
        clickRow((ListView) chooser.findViewById(R.id.waypointListView2), 0);
        assertEquals(AddNewWaypointsActivity.class.getName(), nextName(chooser));
        shadowOf(chooser).clickMenuItem(R.id.menu_new_waypoint);
        assertEquals(AddNewWaypointsActivity.class.getName(), nextName(chooser));

        AddNewWaypointsActivity add = Robolectric.buildActivity(AddNewWaypointsActivity.class).setup().get();
        ListView rows = (ListView) add.findViewById(R.id.AddNewWaypointsList);
        // Row order of the add list: web API, manual entry, GPS, then the file chooser. Each
        // nextName call takes one started intent, so clicks and checks stay paired.
        Class<?>[] screens = {CreateWaypointFromWebApiActivity.class, CreateWaypointManuallyDialogActivity.class,
                CreateWaypointFromGpsDialogActivity.class, FileChooserFragmentActivity.class};
        for (int row = 0; row < screens.length; row++) {
            clickRow(rows, row);
            assertEquals(screens[row].getName(), nextName(add));
        }
    }

    @Test
    public void manualWaypointIsParsedInThePreferredFormatAndBadInputSavesNothing() throws Exception {
        db.createWaypoint("Gurnard", "", 50.7705, -1.3010, "Solent", false);
        // With format 1, the formatted echoes below show degrees and decimal minutes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("location_format", 1).commit();
        CreateWaypointManuallyDialogActivity manual = Robolectric.buildActivity(CreateWaypointManuallyDialogActivity.class).setup().get();
        Button ok = (Button) manual.findViewById(R.id.waypointManualOkButton);
        AutoCompleteTextView set = (AutoCompleteTextView) manual.findViewById(R.id.EditKey);
        // The set box completes from stored set names, so Solent, stored above, is the first
        // suggestion.
        assertEquals("Solent", set.getAdapter().getItem(0));

        type(manual, R.id.waypointManualName, "Bramble");
        // Latitude 95 is out of range, so the formatted echo stays empty and OK stays disabled
        // even though the name and longitude are valid.
        type(manual, R.id.waypointManualLat, "95 10 N");
        type(manual, R.id.waypointManualLon, "1 17.3 W");
        assertEquals("", text(manual, R.id.waypointManualLatFormatted));
        assertFalse("a latitude out of range cannot be saved", ok.isEnabled());

        type(manual, R.id.waypointManualLat, "50 47.55 N");
        assertEquals("50\u00B0 47.55' N", text(manual, R.id.waypointManualLatFormatted));
        assertEquals("1\u00B0 17.3' W", text(manual, R.id.waypointManualLonFormatted));
        set.setText("Solent");
        // On success the screen shows a toast and clears the name for the next entry. The stored
        // latitude is 50 + 47.55/60 = 50.7925.
        ok.performClick();
        assertEquals(manual.getString(R.string.newWPManualPasses), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(manual, R.id.waypointManualName));
        AndroidWaypoint bramble = stored("Bramble");
        assertEquals(50.7925, bramble.getLatitude(), 1e-9);
        assertEquals("Solent", bramble.getSet());

        // Back is sent as a down event followed by an up event, the same pair a real key press
        // gives.
        manual.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        manual.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("Back closes the dialog", manual.isFinishing());

        // A fresh dialog where no set is typed, so the saved waypoint carries a blank set name.
        CreateWaypointManuallyDialogActivity next = Robolectric.buildActivity(CreateWaypointManuallyDialogActivity.class).setup().get();
        type(next, R.id.waypointManualName, "Ryde Middle");
        type(next, R.id.waypointManualLat, "50 46.1 N");
        type(next, R.id.waypointManualLon, "1 5.9 W");
        next.findViewById(R.id.waypointManualOkButton).performClick();
        assertEquals("Solent, the new-set entry and the blank set just used, once each", 3,
                ((AutoCompleteTextView) next.findViewById(R.id.EditKey)).getAdapter().getCount());
    }

    @Test
    public void gpsWaypointOffersLocationSettingsWhenOffAndWaitsForAnAccurateFix() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, choosing row 2 brings up an alert, and its positive button
        // starts the system location settings screen instead of the GPS dialog.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AddNewWaypointsActivity add = Robolectric.buildActivity(AddNewWaypointsActivity.class).setup().get();
        clickRow((ListView) add.findViewById(R.id.AddNewWaypointsList), 2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(add).getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        CreateWaypointFromGpsDialogActivity gps = Robolectric.buildActivity(CreateWaypointFromGpsDialogActivity.class).setup().get();
        type(gps, R.id.Waypoint_Entry_Name, "Committee boat");
        // A 20 m fix keeps the screen in its waiting state, with the accuracy prompt shown.
        fix(50.80, -1.30, 20);
        assertEquals(gps.getString(R.string.location_accuracy_is_currently), text(gps, R.id.create_race_gps_wait_text));
        assertFalse("20 m is not within the default 15 m", gps.findViewById(R.id.ok_button).isEnabled());

        // A 5 m fix is within the threshold, so the prompt switches to showing the position and OK
        // saves the fix's coordinates under the typed name.
        fix(50.7925, -1.2883, 5);
        assertEquals(gps.getString(R.string.lat_and_long_are_currently), text(gps, R.id.create_race_gps_wait_text));
        gps.findViewById(R.id.ok_button).performClick();
        assertEquals(gps.getString(R.string.waypoint_created_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(50.7925, stored("Committee boat").getLatitude(), 1e-9);
    }

    @Test
    public void chosenGpxFileIsImportedIntoTheChosenSet() throws Exception {
        // The file goes into external storage, where the chooser lists files. Clicking row 0 below
        // relies on this being the first entry.
        File gpx = new File(Environment.getExternalStorageDirectory(), "marks.gpx");
        Files.write(gpx.toPath(), ("<?xml version=\"1.0\"?><gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
                + "<wpt lat=\"50.7925\" lon=\"-1.2883\"><name>BB</name><desc>Bramble Bank</desc></wpt>"
                + "<wpt lat=\"50.812\" lon=\"-1.295\"><name>CS</name><desc>Calshot Spit</desc></wpt></gpx>").getBytes());

        AddNewWaypointsActivity add = Robolectric.buildActivity(AddNewWaypointsActivity.class).setup().get();
        clickRow((ListView) add.findViewById(R.id.AddNewWaypointsList), 3);
        // The add screen uses startActivityForResult. The chooser is built from that same intent,
        // and its result code and data are fed back through receiveResult, standing in for a real
        // return.
        IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        FileChooserFragmentActivity chooser = Robolectric.buildActivity(FileChooserFragmentActivity.class,
                request.intent).setup().get();
        // The first child of the chooser fragment's container is the list of files.
        clickRow((ListView) ((ViewGroup) chooser.findViewById(R.id.filechooser_fragment)).getChildAt(0), 0);
        shadowOf(add).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // After the file is picked, the add screen starts an activity whose data is that file's
        // URI.
        Intent view = next(add);
        assertEquals(Uri.fromFile(gpx), view.getData());
        CreateWaypointFromFileImportActivity choose = Robolectric.buildActivity(CreateWaypointFromFileImportActivity.class, view).setup().get();
        assertEquals("marks.gpx", text(choose, R.id.FileName));
        type(choose, R.id.EditKey, "Cowes Week");
        choose.findViewById(R.id.OkButton).performClick();

        // OK starts the import dialog with an intent carrying the file and the typed set. Building
        // the dialog from that intent and idling runs the whole import.
        Intent importing = next(choose);
        Activity progress = Robolectric.buildActivity(CreateWaypointFromFileImportDialogActivity.class, importing).setup().get();
        idle();
        assertEquals("2 new Waypoints added", text(progress, R.id.waypointGPSText));
        // Imported waypoints are stored under their desc text, not the short name elements, and
        // both are in the typed set.
        assertEquals("Cowes Week", stored("Calshot Spit").getSet());
        assertEquals("Cowes Week", stored("Bramble Bank").getSet());
    }

    /**
     * The list's adapter is wrapped in HeaderViewListAdapter because of the header and footer
     * rows. Unwrapping gives counts of waypoint rows only and reaches the SectionIndexer.
     */
    private static Adapter rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.waypointListView1);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Column 1 of a row's cursor holds the waypoint name.
     */
    private static String name(Activity activity, int row) {
        return ((Cursor) rows(activity).getItem(row)).getString(1);
    }

    @Test
    public void waypointListIsIndexedByLetterAndFilteredByTextAndDistance() throws Exception {
        db.createWaypoint("Bramble Bank", "", 50.7925, -1.2883, "Solent", false);
        db.createWaypoint("Calshot Spit", "", 50.812, -1.295, "Solent", false);
        db.createWaypoint("Nab Tower", "", 50.6677, -0.9517, "Solent", false);
        db.createWaypoint("Cherbourg", "", 49.65, -1.62, "France", false);
        WaypointsToolFragmentActivity tool = Robolectric.buildActivity(WaypointsToolFragmentActivity.class).setup().get();
        assertEquals(4, rows(tool).getCount());
        SectionIndexer index = (SectionIndexer) rows(tool);
        // getPositionForSection returns the first row of the given section, and the two sections
        // checked land on Calshot Spit and Nab Tower.
        assertEquals("Calshot Spit", name(tool, index.getPositionForSection(13)));
        assertEquals("Nab Tower", name(tool, index.getPositionForSection(24)));

        shadowOf(tool).clickMenuItem(R.id.menu_search_waypoints);
        assertEquals(View.VISIBLE, tool.findViewById(R.id.search_bar_table).getVisibility());
        // "sh" occurs inside only Calshot Spit, so the text filter matches anywhere in the name.
        type(tool, R.id.search_box, "sh");
        assertEquals(1, rows(tool).getCount());
        assertEquals("Calshot Spit", name(tool, 0));
        tool.findViewById(R.id.search_clear_button).performClick();
        assertEquals(4, rows(tool).getCount());

        fix(50.7925, -1.2883, 5);
        Spinner distance = (Spinner) tool.findViewById(R.id.search_spinner_distance);
        Spinner from = (Spinner) tool.findViewById(R.id.search_spinner_from_where);
        distance.setSelection(2); // 10 NM
        from.setSelection(1); // of my location
        idle();
        // Taking the fix at Bramble Bank as centre, Calshot Spit is about 1.2 NM away (0.0195° of
        // latitude alone is 1.17 NM), so both fall within 10 NM.
        assertEquals(2, rows(tool).getCount());
        distance.setSelection(3); // 50 NM: Nab Tower is about 15 NM off, Cherbourg about 70 NM
        idle();
        assertEquals(3, rows(tool).getCount());

        from.setSelection(0); // of the previous mark: the race has none
        idle();
        // With no previous mark there is no centre, so the list is emptied and the blurb shows the
        // matching error.
        assertEquals(0, rows(tool).getCount());
        assertEquals(tool.getString(R.string.search_error_no_previous), text(tool, R.id.waypoint_list_blurb_text));
    }

    @Test
    public void waypointToolOpensThePickedWaypointForEditingAndShowsTheChange() throws Exception {
        long id = db.createWaypoint("Bramble Bank", "", 50.7925, -1.2883, "Solent", false);
        WaypointsToolFragmentActivity tool = Robolectric.buildActivity(WaypointsToolFragmentActivity.class).setup().get();
        ListView list = (ListView) tool.findViewById(R.id.waypointListView1);
        assertNotSame("header and footer are rows of their own", list.getChildAt(0), list.getChildAt(list.getChildCount() - 1));
        // Position 0 is the header, so position 1 is the only waypoint.
        clickRow(list, 1);
        IntentForResult edit = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(EditWaypointDialogActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The row id travels in the WAYPOINT_ROW_ID extra. The -1 default would show up here if
        // the extra were missing.
        assertEquals(id, edit.intent.getLongExtra("WAYPOINT_ROW_ID", -1));

        EditWaypointDialogActivity editor = Robolectric.buildActivity(EditWaypointDialogActivity.class, edit.intent).setup().get();
        assertEquals("Bramble Bank", text(editor, R.id.waypointManualName));
        assertEquals("Solent", text(editor, R.id.EditKey));
        type(editor, R.id.waypointManualName, "Bramble");
        // "50 48 N" is 50 + 48/60 = 50.8, which is stored while the longitude is left as it was.
        type(editor, R.id.waypointManualLat, "50 48 N");
        editor.findViewById(R.id.waypointManualOkButton).performClick();
        assertEquals(editor.getString(R.string.waypoint_successfully_modified), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertEquals("Bramble", db.fetchWayPoint(id).getName());
        assertEquals(50.8, db.fetchWayPoint(id).getLatitude(), 1e-9);

        // The list shows the new name after a RESULT_CANCELED result, so the refresh on return
        // does not depend on the result code.
        shadowOf(tool).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Bramble", name(tool, 0));

        final long[] picked = new long[2];
        // The popup for leg 3 passes the leg and the id of the button pressed to the callback.
        new EditWaypointPopupToolbar(tool.findViewById(R.id.waypointListView1), 3, (leg, viewId) -> {
            picked[0] = leg;
            picked[1] = viewId;
        }).showLikePopDownMenu();
        // Robolectric records the last popup window shown on the application's shadow, which is
        // how the popup's buttons are reached.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.readWaypointFromQrCodeButton).performClick();
        // Pressing a toolbar button closes the popup as well as reporting the click.
        assertFalse(popup.isShowing());
        assertEquals(3, picked[0]);
        assertEquals(R.id.readWaypointFromQrCodeButton, picked[1]);
    }

    @Test
    public void qrScanStartsTheScannerAndShowsWhatItReturns() {
        // The scanner app is installed.
        ResolveInfo scanner = new ResolveInfo();
        // Registering this ResolveInfo under the scanner's package makes the scan intent resolve
        // to an activity.
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);

        QrCodeScannerActivity qr = Robolectric.buildActivity(QrCodeScannerActivity.class).setup().get();
        // The activity starts the scan as soon as it is set up. The result carries the scanned
        // text and its format in the SCAN_RESULT and SCAN_RESULT_FORMAT extras.
        IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        shadowOf(qr).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "Bramble Bank 50.7925 -1.2883").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("Contents are: Bramble Bank 50.7925 -1.2883", ShadowToast.getTextOfLatestToast());
        // showedToast searches every toast shown. The contents toast is the latest, so the format
        // toast was shown before it.
        assertTrue(ShadowToast.showedToast("Scan is done, yey. Format is: QR_CODE"));
    }
}
