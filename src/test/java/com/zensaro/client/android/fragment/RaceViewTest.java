/*
 * Runs the race view and its neighbours against a prepared race course fixture. Covered are the
 * start path from the main screen through the loader, the racing state that path sets up and the
 * quit that undoes it, and the start-timer sync buttons. Also covered are navigation figures in
 * chosen units, the mark list, the map and its overlays, and the legacy race view. The fixture
 * supplies the app, the race, the watcher service and simulated positions through sail, and
 * waitFor is used wherever a value arrives later. tearDown always stops racing and restores the
 * default time zone, so one test's state does not reach the next.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaro.client.android.DragableMapSpace;
import com.zensaro.client.android.R;
import com.zensaro.client.android.RaceCourse;
import com.zensaro.client.android.application.RaceManagerApplicationImpl;
import com.zensaro.client.android.map.MyItemizedOverlay;
import com.zensaro.client.android.map.TestOverlayItem;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.receiver.ScreenReceiver;
import com.zensaro.client.android.service.RaceWatcherService;
import com.zensaro.client.android.viewcontroller.LikeQuickActionsDemo;
import com.zensaro.client.android.viewcontroller.MainActivity;
import com.zensaro.client.android.viewcontroller.RaceViewActivity;
import com.zensaro.client.android.viewcontroller.RaceViewActivityLoader;
import com.zensaro.client.android.viewcontroller.SelectRaceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RaceViewTest {
    private RaceCourse course;
    private RaceManagerApplicationImpl app;
    private SharedPreferences prefs;
    private ActivityController<RaceViewFragmentActivity> view;

    @Before
    public void setUp() throws Exception {
        course = new RaceCourse().bindable();
        app = course.app;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("conditions_agreed", true).putBoolean("wizard_completed", true).commit();
    }

    @After
    public void tearDown() {
        // A view that finished itself is left alone; otherwise it is paused before racing is
        // stopped below.
        if (view != null && !view.get().isFinishing()) {
            view.pause();
        }
        app.stopRacing();
        // setDefault(null) makes TimeZone fall back to the system zone, undoing the zone the sync
        // test sets.
        TimeZone.setDefault(null);
    }

    private RaceViewFragmentActivity open() {
        view = Robolectric.buildActivity(RaceViewFragmentActivity.class).setup();
        // Reported only after setup, so the screen is already resumed when the service comes up.
        course.serviceStarted();
        return view.get();
    }

    private static String next(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Null when no start is queued, which lets waitFor keep polling on it.
        return started == null ? null : started.getComponent().getClassName();
    }

    private String text(int id) {
        return text(view.get(), id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private boolean screenReceiverRegistered() {
        // True if any registered receiver is a ScreenReceiver; racing registers one and quitting
        // removes it.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof ScreenReceiver) return true;
        }
        return false;
    }

    @Test
    public void startGoesThroughTheLoaderToTheRaceViewWhichStartsRacing() throws Exception {
        AndroidRace solent = app.getRaceManager().getCurrentRace();
        // A race with no marks keeps the loader on its edit and select buttons instead of moving
        // on.
        app.getRaceManager().setRace(AndroidRace.create("No marks yet"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.startButton).performClick();
        assertEquals(RaceViewActivityLoader.class.getName(), next(main));

        ActivityController<RaceViewActivityLoader> loader = Robolectric.buildActivity(RaceViewActivityLoader.class).setup();
        loader.get().findViewById(R.id.goToEditRaceActivity).performClick();
        assertEquals(EditRaceFragmentActivity.class.getName(), next(loader.get()));
        loader.get().findViewById(R.id.goToSelectRaceActivityButton).performClick();
        assertEquals(SelectRaceActivity.class.getName(), next(loader.get()));

        app.getRaceManager().setRace(solent);
        // With the marked race back, a pause and resume lets the loader move on; the start happens
        // later, so it is polled for.
        loader.pause().resume();
        final String[] started = new String[1];
        RaceCourse.waitFor(() -> (started[0] = next(loader.get())) != null);
        assertEquals(RaceViewFragmentActivity.class.getName(), started[0]);

        open();
        assertTrue(app.isRacing());
        assertTrue(prefs.getBoolean("is_racing", false));
        assertTrue(screenReceiverRegistered());
        Notification ongoing = notifications().get(0);
        // The notification is flagged ongoing, and its content intent reopens the race view.
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(RaceViewFragmentActivity.class.getName(),
                shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());

        // Turning the screen off while racing starts the race view again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RaceCourse.idle();
        assertEquals("back over the lock screen", RaceViewFragmentActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitInTheDrawerStopsRacing() {
        RaceViewFragmentActivity activity = open();
        activity.findViewById(R.id.race_drawer_mark_button).performLongClick();
        activity.findViewById(R.id.button_quit).performClick();
        RaceCourse.idle();

        // Quitting undoes each part of the start: the flag and its stored copy, the watcher, the
        // screen receiver and the notification.
        assertTrue(activity.isFinishing());
        assertFalse(app.isRacing());
        assertFalse(prefs.getBoolean("is_racing", true));
        assertTrue(shadowOf(course.service.get()).isStoppedBySelf());
        assertFalse(screenReceiverRegistered());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void syncButtonsSetTheStoredStartOffsetOnALongPressAndTheTimerCountsDown() {
        // Kolkata is offset from UTC by a half hour, so the countdown is checked in a zone that is
        // not whole hours away; tearDown resets it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        RaceViewFragmentActivity activity = open();
        // A short press only shows the long-press hint and leaves the stored offset at 0.
        activity.findViewById(R.id.sync5).performClick();
        assertEquals(activity.getString(R.string.long_press_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getDB().fetchRace(course.race.getUuid()).getStartTimeOffset());

        long pressed = SystemClock.elapsedRealtime();
        activity.findViewById(R.id.sync4).performLongClick();
        // The offset is counted from when the press began, one long-press timeout before it was
        // recognised, plus 240000 ms, four minutes for sync4.
        assertEquals(pressed - ViewConfiguration.getLongPressTimeout() + 240000,
                app.getDB().fetchRace(course.race.getUuid()).getStartTimeOffset());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After 60 s, three minutes less the long-press timeout remain, so the timer reads 2:59,
        // not 3:00.
        assertEquals("2:59", text(R.id.timer));
    }

    @Test
    public void navigationDataShowTheMarkInThePreferredUnits() throws Exception {
        // Speeds in km/h and short distances in feet for this test.
        prefs.edit().putString("speed_unit", "kmh").putString("small_distance_unit", "feet").commit();
        open();
        // The boat moves at 3 m/s; 365 ft is about 111 m, and 111 m at 3 m/s takes about 37 s, the
        // time to mark shown below.
        course.sail(50.799, -1.300, 3, 0, System.currentTimeMillis());
        RaceCourse.waitFor(() -> text(R.id.infoDTM).equals("365"));

        assertEquals("Start line", text(R.id.infoTTM_BTM));
        assertEquals("365 " + text(R.id.infoDTMunit), "365 DIST (ft)");
        assertEquals("0° " + text(R.id.infoBTMunit), text(R.id.infoBTM) + " BRG (°T)");
        // 3 m/s times 3.6 gives the 10.8 km/h shown, and VMG matches SOG here.
        assertEquals("10.8 SOG (km/h)", text(R.id.infoSOG) + " " + text(R.id.infoSOGunit));
        assertEquals("10.8 00:00:37", text(R.id.infoVMG) + " " + text(R.id.infoTTM));
    }

    @Test
    public void aLongPressInTheMarkListMakesALegActive() throws Exception {
        open();
        ListView list = (ListView) view.get().findViewById(R.id.mark_list_view);
        assertEquals("titles, start, A, B, finish", 7, list.getAdapter().getCount());
        // Row 0 is a title row, so a long press there opens no popup.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals("no popup on a title", null, shadowOf(app).getLatestPopupWindow());

        // Row 4 is mark B, the second leg; making it active stores 2 as the current leg and
        // updates the drawer.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(4), 4, 4);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.makeitActiveLeg).performClick();

        assertEquals(2, app.getDB().fetchRace(course.race.getUuid()).getCurrentLeg());
        assertEquals("mark B is the current leg row", 5, list.getAdapter().getItemViewType(4));
        assertEquals("2", text(R.id.race_drawer_mark_button));
        RaceCourse.waitFor(() -> text(R.id.race_drawer_markname).equals("B"));
        assertEquals("B", text(R.id.race_drawer_markname));
    }

    @Test
    public void theMapShowsTheCourseLinesBoatAndBalloonsAndKeepsItsZoom() {
        open();
        MapView map = (MapView) view.get().findViewById(R.id.maplayout_canvas);
        List<Overlay> overlays = map.getOverlays();
        // Overlay order is fixed: three path overlays, then the boat's location overlay at 3 and
        // the marks at 4, so these indexes depend on that order.
        assertEquals("course: start, A, B, finish", 4, ((PathOverlay) overlays.get(0)).getNumberOfPoints());
        assertEquals("start line", 2, ((PathOverlay) overlays.get(1)).getNumberOfPoints());
        assertEquals("finish line", 2, ((PathOverlay) overlays.get(2)).getNumberOfPoints());
        MyLocationOverlay boat = (MyLocationOverlay) overlays.get(3);
        MyItemizedOverlay marks = (MyItemizedOverlay) overlays.get(4);
        assertEquals(6, marks.size());

        MapViewFragment fragment = (MapViewFragment) view.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":3");
        // Tapping the first item opens a balloon with mark A's name and its rounding.
        fragment.onItemSingleTapUp(0, marks.getItem(0));
        assertEquals("A", ((TextView) map.findViewById(R.id.balloon_item_title)).getText().toString());
        assertEquals("Round to port", ((TextView) map.findViewById(R.id.balloon_item_text)).getText().toString());

        course.sail(50.799, -1.300, 3, 0, System.currentTimeMillis());
        view.get().findViewById(R.id.button_locate).performClick();
        MapViewPager pager = (MapViewPager) view.get().findViewById(R.id.pager);
        assertEquals(RaceViewFragmentActivity.MAP_SCREEN, pager.getCurrentItem());
        // A touch in the middle is left to the map, while one 5 px above the bottom edge is taken
        // by the pager.
        assertFalse("a drag on the map pans it", pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, pager.getHeight() / 2, 0)));
        assertTrue("the bottom strip turns pages", pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, pager.getHeight() - 5, 0)));
        // Locate turns on following the boat, and next turns it off again.
        assertTrue(boat.isFollowLocationEnabled());
        view.get().findViewById(R.id.button_next).performClick();
        assertFalse(boat.isFollowLocationEnabled());

        map.getController().setZoom(12);
        // The zoom set above must survive the activity being destroyed and built again.
        view.pause().stop().destroy();
        view = Robolectric.buildActivity(RaceViewFragmentActivity.class).setup();
        assertEquals(12, ((MapView) view.get().findViewById(R.id.maplayout_canvas)).getZoomLevel());
    }

    @Test
    public void nextMarkOnAFinishedRaceLeavesTheMapAndAnItemWithoutMarksShowsItsBalloon() {
        open();
        MapView map = (MapView) view.get().findViewById(R.id.maplayout_canvas);
        // With the race finished, pressing next keeps the pager on the map page.
        app.getRaceManager().setRaceAsFinished();
        view.get().findViewById(R.id.button_next).performClick();
        assertEquals(RaceViewFragmentActivity.MAP_SCREEN, ((MapViewPager) view.get().findViewById(R.id.pager)).getCurrentItem());

        TestOverlayItem buoy = new TestOverlayItem("Buoy", "", new GeoPoint(50.8, -1.3), null);
        // An item built with null in place of its mark still shows its balloon when tapped.
        new MyItemizedOverlay(map, new ArrayList<TestOverlayItem>(Arrays.asList(buoy)), null, new DefaultResourceProxyImpl(app)).onTap(0, buoy, 0);
        assertEquals("Buoy", ((TextView) map.findViewById(R.id.balloon_item_title)).getText().toString());
    }

    @Test
    public void theLegacyRaceViewSnapsToTheMapAndKeepsItsZoomAndTheDemoShowsItsPopup() throws Exception {
        ActivityController<RaceViewActivity> legacy = Robolectric.buildActivity(RaceViewActivity.class).setup();
        course.serviceStarted();
        course.sail(50.799, -1.300, 3, 0, System.currentTimeMillis());
        // 111 is the navigation test's 365 ft given in metres.
        RaceCourse.waitFor(() -> text(legacy.get(), R.id.info_dtm_value_id).equals("111"));
        assertEquals("Start line", text(legacy.get(), R.id.race_drawer_markName));

        DragableMapSpace space = (DragableMapSpace) legacy.get().findViewById(R.id.mapspace);
        legacy.get().findViewById(R.id.race_drawer_snap_right_button).performClick();
        // Two seconds let the snap scroll finish; the map is the panel at twice the space's width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("on the map", 2 * space.getWidth(), space.getScrollX());
        // Once the map is showing, the snap right button is disabled.
        assertFalse(legacy.get().findViewById(R.id.race_drawer_snap_right_button).isEnabled());

        ((MapView) legacy.get().findViewById(R.id.osmmapview)).getController().setZoom(11);
        legacy.pause().stop().destroy();
        // The new instance reads back zoom 11 after setup and a pause.
        RaceViewActivity again = Robolectric.buildActivity(RaceViewActivity.class).setup().pause().get();
        assertEquals(11, ((MapView) again.findViewById(R.id.osmmapview)).getZoomLevel());

        LikeQuickActionsDemo demo = Robolectric.buildActivity(LikeQuickActionsDemo.class).setup().get();
        demo.findViewById(R.id.demo_like_quickaction_button).performClick();
        // The first text of the popup's first row; clicking it toasts that same text.
        TextView first = (TextView) ((ViewGroup) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(0);
        first.performClick();
        assertEquals(first.getText().toString(), ShadowToast.getTextOfLatestToast());
    }
}
