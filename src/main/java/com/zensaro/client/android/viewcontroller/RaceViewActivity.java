/*
 * Runs the in-race screen: a three-panel swipeable space holding the list of race marks, a panel
 * of navigation figures (bearing, distance, speed, course, VMG, time to mark) and an osmdroid map
 * with the course drawn as overlays. onCreate builds the views, overlays and listeners and starts
 * racing in the application. onResume starts a background poller that about every 1.1 seconds
 * fetches a string array of figures from the race manager and posts a refresh to the UI thread.
 * Leg changes from the race manager, panel snaps, map marker taps, drawer buttons and BACK/MENU
 * key handling all feed the same shared fields (markToDisplay, currentSpace, raceDataForDisplay).
 * Choosing or editing a race returns through onActivityResult, which reloads the list and rebuilds
 * every overlay.
 */
package com.zensaro.client.android.viewcontroller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.client.android.DragableMapSpace;
import com.zensaro.client.android.R;
import com.zensaro.client.android.adaptor.FullRaceArrayAdaptor;
import com.zensaro.client.android.application.RaceChangeListener;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.exception.LocationUnavailableException;
import com.zensaro.client.android.fragment.EditRaceFragmentActivity;
import com.zensaro.client.android.map.MyItemizedOverlay;
import com.zensaro.client.android.map.TestOverlayItem;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.util.RemainingTimeUtil;
import com.zensaro.client.android.viewcallback.StringBasedCallback;
import com.zensaro.client.android.viewlistener.SnapListener;
import com.zensaro.model.Waypoint;
import com.bridanor.lib.ResourceHelper;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * Acts as its own listener for drawer buttons, leg and race changes from the race manager, panel
 * snaps and map marker gestures, so every callback lands on the fields below; the registrations
 * made in onCreate are removed in onDestroy.
 */
public class RaceViewActivity extends OpenStreetMapActivity implements View.OnClickListener, View.OnLongClickListener,
                                                                          RaceChangeListener, RaceLegChangeListener,
                                                                          SnapListener, ItemizedIconOverlay.OnItemGestureListener<OverlayItem>
{
    private static final String TAG = RaceViewActivity.class.getSimpleName();

    /**
     * Panel indexes inside mapSpace, passed to snapToScreen and received in afterSnap; the
     * drawer's snap buttons move by one index and are disabled at 0 and 2, so through them the
     * index stays in this range.
     */
    public static final int MARKS_SCREEN = 0;
    public static final int INFO_SCREEN = 1;
    public static final int MAP_SCREEN = 2;

    /**
     * Request code shared by the race selector and the race editor, so returning from either one
     * makes onActivityResult reload marks and overlays.
     */
    static final int SELECT_RACE_RETURN_CODE = 1000;

    /**
     * Horizontal panel container; it is handed the list and map views and reports snaps and touch
     * state back to this activity.
     */
    DragableMapSpace mapSpace;

    /**
     * Indicator images; afterSnap gives the llleft drawable to the one matching the current panel
     * (leftleft for marks, left for info, rightright for map) and rright to the others.
     */
    private ImageView leftleftScrollButton;
    private ImageView leftScrollButton;
    private ImageView rightrightScrollButton;

    private ListView raceMarksListView;

    private TextView noMarksBlurb;

    /**
     * Bearing and distance to the next mark on the marks panel; the map panel has its own copies
     * below, filled from the same array slots.
     */
    private TextView markAbearing;
    private TextView markAdistance;
    private TextView markAdistanceUnit;

    private TextView mapMarkAbearing;
    private TextView mapMarkAdistance;
    private TextView mapMarkAdistanceUnit;

    /**
     * Info panel figures, each filled from a fixed slot of raceDataForDisplay in
     * updateResultsInUi.
     */
    private TextView infoSOG;
    private TextView infoSOGunit;
    private TextView infoCOG;
    private TextView infoCOGunit;
    private TextView infoVMG;
    private TextView infoVMGunit;
    private TextView infoTTM;
    private TextView infoBTM;
    private TextView infoBTMunit;
    private TextView infoDTM;
    private TextView infoDTMunit;

    private TextView markName;

    /**
     * Both buttons call toggleGpsInfo; buttonHideGps is also the surface whose text shows the GPS
     * details.
     */
    private Button buttonToggleGps;
    private Button buttonHideGps;

    private Button gpsInfoButton;
    private Button selectRaceButton;
    private Button editRaceButton;
    private Button exitRaceButton;
    private Button nextMarkButton;
    private Button followLocationButton;

    private Button snapLeftButton;
    private Button snapRightButton;

    private Button raceDrawerMarkButton;
    /**
     * This instance variable is updated periodically by the periodic check thread.
     */
    String[] raceDataForDisplay;
    /**
     * Marker overlay built by addAllOverlays; tap and long-press callbacks on map items are
     * forwarded to it.
     */
    private MyItemizedOverlay newItems;
    /**
     * Read from the long_press_in_race_mode preference, true when unset; when true the drawer
     * opens by long press, and plain clicks on its handle or MENU taps show a tip instead.
     */
    private boolean isLongPress;
    private FullRaceArrayAdaptor raceMarksAdaptor;
    private ResourceHelper resourceHelper;
    /**
     * Tracks whether buttonHideGps is showing so toggleGpsInfo can flip it; starts false.
     */
    private boolean isVisible = false;
    private boolean isLocked;

    private SlidingDrawer slidingDrawer;

    private TextView raceDrawerMarkname;

    /**
     * Repeat count of the latest MENU key-down, kept so the key-up can tell a quick tap (0) from a
     * hold.
     */
    private int menuDownCount = 0;

    /**
     * Builds the race screen in a fixed order: views and the mark list adaptor first, then the map
     * view and racing start, then overlays (which also wire the drawer buttons), zoom and centre,
     * and last the text fields and listener registration. initialiseFields must run before any
     * updateResultsInUi, which the poller started in onResume and raceLegChanged both reach.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // set the screen to known state
        setContentView(R.layout.marks_map_info_unit_screen_switcher);

        mapSpace = (DragableMapSpace) findViewById(R.id.mapspace);
        raceMarksListView = (ListView) findViewById(R.id.race_marks_list);
        
        // The adaptor gets the current race's marks together with the start and finish lines as
        // lists and the current leg; the same four inputs are passed again through resetMarks
        // after a race change.
        raceMarksAdaptor = new FullRaceArrayAdaptor(this, R.layout.current_race_item_row, app.getRaceManager()
            .getCurrentRace().getMarkList(), null);

        raceMarksAdaptor.setStartLine(app.getRaceManager().getStartLineAsList());
        raceMarksAdaptor.setFinishLine(app.getRaceManager().getFinishLineAsList());
        raceMarksAdaptor.setCurrentLeg(app.getRaceManager().getCurrentRace().getCurrentLeg());

        raceMarksListView.setAdapter(raceMarksAdaptor);
        mapSpace.setListRef(raceMarksListView);

        // The blurb is made visible only when the race has no marks and the view reference is set;
        // otherwise it keeps its layout visibility.
        if (app.getRaceManager().getMarkListLength() == 0 && noMarksBlurb != null)
        {
            noMarksBlurb.setVisibility(View.VISIBLE);
        }

        buttonToggleGps = (Button) findViewById(R.id.button_toggle_show_gps);
        buttonHideGps = (Button) findViewById(R.id.button_hide_gps);

        SharedPreferences settings = app.getRacePreferences().getPreferences();
        isLongPress = settings.getBoolean("long_press_in_race_mode", true);

        // Both GPS buttons flip the same visibility, so the details are opened with one and
        // dismissed by tapping the details text itself.
        buttonToggleGps.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleGpsInfo();
            }
        });
        buttonHideGps.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                toggleGpsInfo();
            }
        });

        leftleftScrollButton = (ImageView) findViewById(R.id.left_left_button_image);
        leftScrollButton = (ImageView) findViewById(R.id.left_button_image);
        rightrightScrollButton = (ImageView) findViewById(R.id.right_right_button_image);

        // Starting indicator state matches currentSpace = 1, the info panel, before any afterSnap
        // arrives.
        leftScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_llleft);

        slidingDrawer = (SlidingDrawer) findViewById(R.id.race_drawer);

        mOsmv = (MapView) findViewById(R.id.osmmapview);
        mapSpace.setMapRef(mOsmv);
        mOsmv.setMultiTouchControls(true);

        this.app = (RaceManagerApplication) getApplication();

        mOsmv.setId(R.id.osmmapview);

        // Racing is started in the application before the overlays and map position are read from
        // the race manager.
        app.startRacing();

        resourceHelper = new ResourceHelper(this);

        // Creates the location, course and marker overlays and wires the drawer buttons; it must
        // run after mOsmv is set and resourceHelper exists, since addOverlayItem loads icons
        // through it.
        addAllOverlays();

        mc = new MapController(mOsmv);
        mc = mOsmv.getController();
        // Zoom comes from the last saved level in mPrefs, 14 when none is stored.
        mc.setZoom(mPrefs.getInt(getString(R.string.pref_lastZoomLevel), 14));

        // A race without a next mark or waypoint makes this chain throw NullPointerException; here
        // it is ignored and the map keeps its current position.
        try
        {
            Waypoint waypont = app.getRaceManager().getNextMark().getWayPoints().get(0);
            GeoPoint position = new GeoPoint(waypont.getLatitude(), waypont.getLongitude());
            mc.animateTo(position);
        }
        catch (NullPointerException e)
        {
            // trapped
        }

        Display display = getWindowManager().getDefaultDisplay();

        int height = display.getHeight();

        // The map area is sized from the full display height; onConfigurationChanged repeats this
        // because rotation changes that height.
        mapSpace.setMapArea(0, height);

        raceDrawerMarkButton = (Button) findViewById(R.id.race_drawer_mark_name);

        // The drawer handle shows the current leg's symbol and is refreshed in raceLegChanged.
        raceDrawerMarkButton.setText(app.getRaceManager().getCurrentLegNumberSymbol());
        raceDrawerMarkButton.setOnClickListener(this);
        // Long click always toggles the drawer; a plain click does so only when long-press mode is
        // off, as onClick shows.
        raceDrawerMarkButton.setOnLongClickListener(this);

        initialiseFields();

        mapSpace.addSnapListener(this);

        // Centres the map on the next mark again, now without animation, and stops the location
        // overlay from following the boat so the mark stays in view; a missing mark shows a toast
        // instead.
        try
        {
            Waypoint waypont = app.getRaceManager().getNextMark().getWayPoints().get(0);
            GeoPoint position = new GeoPoint(waypont.getLatitude(), waypont.getLongitude());
            mc.setCenter(position);
            mLocationOverlay.disableFollowLocation();
        }
        catch (NullPointerException e)
        {
            Toast.makeText(this, R.string.calculate_direction_to_mark_failed, Toast.LENGTH_SHORT).show();
        }

        // Registered last, so leg callbacks, which write to the text fields, cannot arrive before
        // initialiseFields has run.
        app.getRaceManager().registerAsLegListener(this);
        app.getRaceManager().registerAsRaceChangeListener(this);

    }

    /**
     * Looks up the text views that updateResultsInUi writes; each id must exist in the inflated
     * layout or the later setText calls fail.
     */
    private void initialiseFields()
    {
        markAbearing = (TextView) findViewById(R.id.mark_abearing_value_id);
        markAdistance = (TextView) findViewById(R.id.mark_adistance_value_id);
        markAdistanceUnit = (TextView) findViewById(R.id.mark_adistance_unit_id);

        mapMarkAbearing = (TextView) findViewById(R.id.map_mark_abearing_value_id);
        mapMarkAdistance = (TextView) findViewById(R.id.map_mark_adistance_value_id);
        mapMarkAdistanceUnit = (TextView) findViewById(R.id.map_mark_adistance_unit_id);

        raceDrawerMarkname = (TextView) findViewById(R.id.race_drawer_markName);

        markName = (TextView) findViewById(R.id.mark_name_id);
        infoSOG = (TextView) findViewById(R.id.info_sog_value_id);
        infoSOGunit = (TextView) findViewById(R.id.info_sog_unit_id);
        infoCOG = (TextView) findViewById(R.id.info_cog_value_id);
        infoCOGunit = (TextView) findViewById(R.id.info_cog_unit_id);
        infoVMG = (TextView) findViewById(R.id.info_vmg_value_id);
        infoVMGunit = (TextView) findViewById(R.id.info_vmg_unit_id);
        infoTTM = (TextView) findViewById(R.id.info_ttm_value_id);
        infoBTM = (TextView) findViewById(R.id.info_btm_value_id);
        infoBTMunit = (TextView) findViewById(R.id.info_btm_unit_id);
        infoDTM = (TextView) findViewById(R.id.info_dtm_value_id);
        infoDTMunit = (TextView) findViewById(R.id.info_dtm_unit_id);
    }

    /**
     * Rebuilds every map overlay from the current race. The black route line runs start point,
     * each mark in list order, finish point; start and finish lines get their own red lines
     * through their two ends. All markers are collected into one itemized overlay. The method runs
     * again after a race change, once the old overlays are cleared, so each call begins with fresh
     * overlay objects. It also finds the drawer buttons and sets this activity as their click
     * listener.
     */
    private void addAllOverlays()
    {

        mLocationOverlay = new MyLocationOverlay(this, mOsmv);

        raceOverlay = new PathOverlay(Color.BLACK, this);

        startLineOverlay = new PathOverlay(Color.RED, this);
        finishLineOverlay = new PathOverlay(Color.RED, this);

        ArrayList<TestOverlayItem> overlayItems = new ArrayList<TestOverlayItem>();

        AndroidMark portBoundry = app.getRaceManager().getCurrentRace().getStartLinePort();
        AndroidMark stbdBoundry = app.getRaceManager().getCurrentRace().getStartLineStarboard();

        AndroidMark finishLinePort = app.getRaceManager().getCurrentRace().getFinishLinePort();
        AndroidMark finishLineStbd = app.getRaceManager().getCurrentRace().getFinishLineStarboard();

        // The route begins at the start line midpoint when both ends exist, else at whichever
        // single end exists; with neither, it begins at the first mark.
        if (portBoundry != null && stbdBoundry != null)
        {
            Waypoint boundry = app.getRaceManager().getCurrentRace().getStartMidPoint().getWaypoint();

            if (boundry != null)
            {
                raceOverlay.addPoint(new GeoPoint(boundry.getLatitude(), boundry.getLongitude()));
            }
        }
        else if (portBoundry != null)
        {
            raceOverlay.addPoint(new GeoPoint(portBoundry.getWaypoint().getLatitude(), portBoundry.getWaypoint()
                .getLongitude()));
        }
        else if (stbdBoundry != null)
        {
            raceOverlay.addPoint(new GeoPoint(stbdBoundry.getWaypoint().getLatitude(), stbdBoundry.getWaypoint()
                .getLongitude()));
        }

        // 1-based counter naming the marker icon: the third mark in the list loads
        // icon_map_mark_3.
        int idCount = 0;

        for (AndroidMark mark : app.getRaceManager().getCurrentRace().getMarkList())
        {
            ++idCount;

            // addOverlayItem appends the mark's point to raceOverlay as well as adding its marker,
            // which strings the marks into the route between the start and finish points.
            addOverlayItem(overlayItems, mark, raceOverlay, getString(mark.getRoundResId()), "icon_map_mark_"
                + idCount);
        }

        // The finish end of the route follows the same rule as the start: midpoint when both ends
        // exist, else the single end present.
        if (finishLinePort != null && finishLineStbd != null)
        {
            Waypoint boundry = app.getRaceManager().getCurrentRace().getFinishMidPoint().getWaypoint();

            if (boundry != null)
            {
                raceOverlay.addPoint(new GeoPoint(boundry.getLatitude(), boundry.getLongitude()));
            }
        }
        else if (finishLinePort != null)
        {
            raceOverlay.addPoint(new GeoPoint(finishLinePort.getWaypoint().getLatitude(), finishLinePort.getWaypoint()
                .getLongitude()));
        }
        else if (finishLineStbd != null)
        {
            raceOverlay.addPoint(new GeoPoint(finishLineStbd.getWaypoint().getLatitude(), finishLineStbd.getWaypoint()
                .getLongitude()));
        }

        // Start and finish ends share the s and f icons and add their points to the red line
        // overlays; with both ends present each red overlay becomes a two-point segment, port end
        // first.
        if (portBoundry != null)
        {
            addOverlayItem(overlayItems, portBoundry, startLineOverlay, getString(R.string.map_start_line_port),
                "icon_map_mark_s");
        }

        if (stbdBoundry != null)
        {
            addOverlayItem(overlayItems, stbdBoundry, startLineOverlay, getString(R.string.map_start_line_starboard),
                "icon_map_mark_s");
        }

        if (finishLinePort != null)
        {
            addOverlayItem(overlayItems, finishLinePort, finishLineOverlay, getString(R.string.map_finish_line_port),
                "icon_map_mark_f");
        }

        if (finishLineStbd != null)
        {
            addOverlayItem(overlayItems, finishLineStbd, finishLineOverlay, getString(R.string.map_finish_line_starboard),
                "icon_map_mark_f");
        }

        mLocationOverlay = new MyLocationOverlay(this, mOsmv);
        newItems = new MyItemizedOverlay(mOsmv, overlayItems, this, mResourceProxy);

        // Added in this order, so later overlays draw over earlier ones: the lines, then the
        // location, then the markers on top.
        mOsmv.getOverlays().add(raceOverlay);
        mOsmv.getOverlays().add(startLineOverlay);
        mOsmv.getOverlays().add(finishLineOverlay);
        mOsmv.getOverlays().add(mLocationOverlay);
        mOsmv.getOverlays().add(newItems);

        // Button lookup and click wiring sit here, so re-running this method after a race change
        // sets the listeners again on the same views.
        exitRaceButton = (Button) findViewById(R.id.race_drawer_exit_button);

        gpsInfoButton = (Button) findViewById(R.id.race_drawer_gps_info_button);
        followLocationButton = (Button) findViewById(R.id.race_drawer_resume_follow_location_button);
        snapLeftButton = (Button) findViewById(R.id.race_drawer_snap_left_button);
        nextMarkButton = (Button) findViewById(R.id.race_drawer_next_mark_button);
        snapRightButton = (Button) findViewById(R.id.race_drawer_snap_right_button);
        selectRaceButton = (Button) findViewById(R.id.race_drawer_choose_race_button);
        editRaceButton = (Button) findViewById(R.id.race_drawer_edit_race_button);

        exitRaceButton.setOnClickListener(this);
        gpsInfoButton.setOnClickListener(this);
        followLocationButton.setOnClickListener(this);
        snapLeftButton.setOnClickListener(this);
        nextMarkButton.setOnClickListener(this);
        snapRightButton.setOnClickListener(this);
        selectRaceButton.setOnClickListener(this);
        editRaceButton.setOnClickListener(this);
    }

    /**
     * Adds one marker and extends the given line overlay with the same position. The marker
     * position is built from integer microdegrees: latitude 51.5 becomes 51.5 × 1E6 = 51500000,
     * with any fraction below a microdegree dropped by intValue. The item carries the waypoint
     * name as title, displayInformation as its text, a 35 by 35 icon looked up by name, and the
     * race's matching marks for this mark.
     */
    private void addOverlayItem(final ArrayList<TestOverlayItem> overlayItems, AndroidMark mark, PathOverlay overlay,
        final String displayInformation, final String mapMarkName)
    {
        overlayItems.add(new TestOverlayItem(mark.getWaypoint().getName(), displayInformation,
            new GeoPoint(Double.valueOf(mark.getWaypoint().getLatitude() * 1E6).intValue(), Double
                .valueOf(mark.getWaypoint().getLongitude() * 1E6).intValue()), resourceHelper.getDrawable(mapMarkName,
                35, 35), app.getRaceManager().getCurrentRace().getMatchingMarks(mark)));

        overlay.addPoint(new GeoPoint(mark.getWaypoint().getLatitude(), mark.getWaypoint().getLongitude()));
    }

    /**
     * Stops the poller loop and undoes the three listener registrations made in onCreate, so the
     * race manager and panel space stop calling into a destroyed activity.
     */
    @Override
    public void onDestroy()
    {
        isRunning = false;

        app.getRaceManager().unRegisterAsLegListener(this);
        app.getRaceManager().unRegisterAsRaceChangeListener(this);
        mapSpace.removeSnapListener(this);

        super.onDestroy();

    }

    /**
     * Each resume re-reads the current leg and the screen preferences, starts a new poller and
     * installs a fresh long-press listener on the mark list.
     */
    public void onResume()
    {
        super.onResume();

        markToDisplay = app.getRaceManager().getCurrentLeg();

        // The row index is the leg minus one: leg 1 selects row 0, leg 3 selects row 2.
        raceMarksListView.setSelection(app.getRaceManager().getCurrentLeg() - 1);

        // isRunning must be true before startLongRunningOperation, since the new thread's loop
        // checks it first.
        isRunning = true;

        checkKeepScreenOn();
        startLongRunningOperation();

        raceMarksListView.setOnItemLongClickListener(new RaceViewRaceMarkListLongPressListener(app));
    }

    public boolean isLocked()
    {
        return this.isLocked;
    }

    /**
     * Clearing isRunning makes the poller skip its remaining sleeps and leave its loop, usually
     * within one 100 ms sleep plus the current fetch.
     */
    public void onPause()
    {
        isRunning = false;

        super.onPause();
    }

    /**
     * Only the map area height is recomputed; views and overlays stay as they are.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        Display display = getWindowManager().getDefaultDisplay();

        int height = display.getHeight();

        mapSpace.setMapArea(0, height);
    }

    /**
     * Created while the activity is constructed on the UI thread, so runnables posted to it run
     * there, where views may be changed.
     */
    final Handler mHandler = new Handler();

    /**
     * Leg whose name the UI shows: 0 means the start line, values above the mark count mean the
     * finish line, and 1 up to the count pick a mark.
     */
    int markToDisplay = 0;

    volatile boolean isRunning = true;
    // Only the latest poller keeps polling, so a quick pause and resume never leaves two running.
    private volatile Thread poller;

    /**
     * Skips the refresh while the panel space reports a touch in progress; the poller posts again
     * on its next cycle, so the figures catch up about 1.1 seconds later.
     */
    final Runnable mUpdateResults = new Runnable()
    {
        public void run()
        {
            if (!mapSpace.isInTouchState())
            {
                updateResultsInUi();
            }
        }
    };

    /**
     * Flips buttonHideGps between visible and invisible; its text keeps updating either way
     * because updateGpsInfo runs on every UI refresh.
     */
    protected void toggleGpsInfo()
    {
        if (isVisible)
        {
            buttonHideGps.setVisibility(View.INVISIBLE);
            isVisible = false;
        }
        else
        {
            buttonHideGps.setVisibility(View.VISIBLE);
            isVisible = true;
        }

    }

    /**
     * Start a thread that polls the application for values to be updated.
     */
    protected void startLongRunningOperation()
    {
        // Each cycle reads the figures, records the leg, posts mUpdateResults and then sleeps
        // eleven times 100 ms (sleepCount 0 through 10), about 1.1 seconds per cycle. The loop
        // ends once isRunning is cleared or a newer poller has replaced this one.
        Thread t = new Thread()
        {
            public void run()
            {
                while (isRunning && poller == this)
                {
                    try
                    {
                        raceDataForDisplay = app.getRaceManager().getMarkInformation();
                    }
                    catch (LocationUnavailableException e)
                    {
                        raceDataForDisplay = app.getRaceManager().getEmptyMarkInformation();
                        raceDataForDisplay[4] = app.getRaceManager().getCurrentRace().getCurrentLegMark()
                            .getWaypoint().getName();
                    }

                    markToDisplay = app.getRaceManager().getCurrentLeg();

                    mHandler.post(mUpdateResults);
                    int sleepCount = 0;

                    // When isRunning is false the sleeps are skipped, so the count reaches 11 at
                    // once and the outer loop ends; an interrupt only cuts the current wait short,
                    // and the next cycle then starts.
                    while (sleepCount <= 10)
                    {
                        try
                        {
                            if (isRunning)
                            {
                                Thread.sleep(100);
                            }

                            ++sleepCount;
                        }
                        catch (InterruptedException e)
                        {
                            break;
                        }
                    }
                }
            }
        };
        // The field is set before start, so the new thread passes its poller == this check and any
        // older thread fails it on its next cycle.
        poller = t;
        t.start();
    }

    /**
     * Builds the multi-line GPS text from the last Android Location: fix flag, latitude,
     * longitude, seconds since the last fix, accuracy, speed and bearing, with unknown for each
     * location value when no location is stored.
     */
    private void updateGpsInfo()
    {
        StringBuilder gpsInfoString = new StringBuilder();

        gpsInfoString.append("GPS: ").append(String.valueOf(app.getRaceLocationManager().isGPSFix()));

        if (app.getRaceLocationManager().getLastLocation() != null)
        {
            gpsInfoString.append("\nLat: ").append(String.valueOf(app.getRaceLocationManager().getLastLocation()
                .getLatitude()));

            gpsInfoString.append("\nLon: ").append(String.valueOf(app.getRaceLocationManager().getLastLocation()
                .getLongitude()));
        }
        else
        {
            gpsInfoString.append("\nLat: unknown");
            gpsInfoString.append("\nLon: unknown");
        }

        gpsInfoString.append("\nFix: ").append(String.valueOf(app.getRaceLocationManager().getElapsedSinceLocation()))
            .append(" seconds ago");

        if (app.getRaceLocationManager().getLastLocation() != null)
        {
            gpsInfoString.append("\nAccuracy: ").append(
                String.valueOf(app.getRaceLocationManager().getLastLocation().getAccuracy()));
        }
        else
        {
            gpsInfoString.append("\nAccuracy: unknown");
        }

        if (app.getRaceLocationManager().getLastLocation() != null)
        {
            gpsInfoString.append("\nSpeed: ").append(
                String.valueOf(app.getRaceLocationManager().getLastLocation().getSpeed()));

            gpsInfoString.append("\nBearing: ").append(
                String.valueOf(app.getRaceLocationManager().getLastLocation().getBearing()));
        }
        else
        {
            gpsInfoString.append("\nSpeed: unknown");
            gpsInfoString.append("\nBearing: unknown");
        }

        buttonHideGps.setText(gpsInfoString.toString());
    }

    /**
     * Copies fixed slots of raceDataForDisplay into the views: 0 bearing, 1 bearing unit, 2
     * distance, 3 distance unit, 4 mark name, 6 VMG, 7 time to mark, 8 SOG, 9 COG, 10 distance
     * unit for the marks and map panels, 11 VMG unit, 12 SOG unit, 13 COG unit, so the array needs
     * at least 14 entries. It must run on the UI thread, which holds for mHandler posts and the
     * listener callbacks that call it.
     */
    final void updateResultsInUi()
    {
        // Back in the UI thread -- update our UI elements based on the data in raceDataForDisplay

        markAbearing.setText(raceDataForDisplay[0]);
        markAdistance.setText(raceDataForDisplay[2]);

        markAdistanceUnit.setText(raceDataForDisplay[10]);

        infoBTM.setText(raceDataForDisplay[0]);
        infoBTMunit.setText(raceDataForDisplay[1]);
        infoDTM.setText(raceDataForDisplay[2]);
        infoDTMunit.setText(raceDataForDisplay[3]);

        mapMarkAbearing.setText(raceDataForDisplay[0]);
        mapMarkAdistance.setText(raceDataForDisplay[2]);
        mapMarkAdistanceUnit.setText(raceDataForDisplay[10]);

        infoSOG.setText(raceDataForDisplay[8]);
        infoCOG.setText(raceDataForDisplay[9]);
        infoCOGunit.setText(raceDataForDisplay[13]);
        infoVMG.setText(raceDataForDisplay[6]);
        infoVMGunit.setText(raceDataForDisplay[11]);
        infoSOGunit.setText(raceDataForDisplay[12]);

        // Slot 7 is formatted as remaining time only when it parses as a whole number; any other
        // text is shown as it stands.
        try
        {

            int remainingTime = Integer.valueOf(raceDataForDisplay[7]);

            infoTTM.setText(RemainingTimeUtil.getFormatttedRemaingTime(remainingTime));
        }
        catch (NumberFormatException e)
        {
            infoTTM.setText(raceDataForDisplay[7]);
        }

        // With three marks, leg 0 shows the start line label, legs 1 to 3 show the name from slot
        // 4, and leg 4 shows the finish line label.
        if (markToDisplay == 0)
        {
            if (markName.getText() != getText(R.string.start_line_text))
            {
                markName.setText(R.string.start_line_text);
            }
        }
        else if (markToDisplay > app.getRaceManager().getCurrentRace().getMarkList().size())
        {
            if (markName.getText() != getText(R.string.finish_line_text))
            {
                markName.setText(R.string.finish_line_text);
            }
        }
        else if (markName.getText() != raceDataForDisplay[4])
        {
            markName.setText(raceDataForDisplay[4]);
        }

        // The drawer label mirrors whichever name was chosen above.
        raceDrawerMarkname.setText(markName.getText());

        updateGpsInfo();
    }

    /**
     * Inflates the bottom menu layout into the given menu and returns true.
     */
    public boolean xxonCreateOptionsMenu(Menu menu)
    {
        android.view.MenuInflater mi = getMenuInflater();

        mi.inflate(R.layout.mark_view_bottom_menu, menu);

        return true;
    }

    /**
     * Menu version of the drawer actions, keyed by item ids that reuse the drawer button ids; it
     * has no drawer to close, and unmatched items go to the default handler.
     */
    public boolean xxonOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.race_drawer_exit_button:
            finish();
            this.app.stopRacing();
            return true;
        case R.id.race_drawer_resume_follow_location_button:
            try
            {
                mapSpace.snapToScreen(MAP_SCREEN);

                mc.animateTo(new GeoPoint(app.getRaceLocationManager().getLastLocation()));

                mLocationOverlay.enableFollowLocation();
            }
            catch (NullPointerException e)
            {
                Toast.makeText(this, R.string.calculate_direction_to_mark_failed, Toast.LENGTH_SHORT).show();
            }

            return true;
        case R.id.race_drawer_next_mark_button:
            try
            {
                mapSpace.snapToScreen(MAP_SCREEN);

                Waypoint waypont = app.getRaceManager().getNextMark().getWayPoints().get(0);
                GeoPoint position = new GeoPoint(waypont.getLatitude(), waypont.getLongitude());
                mc.animateTo(position);
                mLocationOverlay.disableFollowLocation();
            }
            catch (NullPointerException e)
            {
                Toast.makeText(this, R.string.calculate_direction_to_mark_failed, Toast.LENGTH_SHORT).show();
            }

            return true;
        case R.id.race_drawer_gps_info_button:
            toggleGpsInfo();

            return true;
        case R.id.race_drawer_choose_race_button:
            Intent callRaceSelector = new Intent(this, SelectRaceActivity.class);

            startActivityForResult(callRaceSelector, SELECT_RACE_RETURN_CODE);

            return true;
        case R.id.race_drawer_edit_race_button:
            Intent callRaceEditor = new Intent(this, EditRaceFragmentActivity.class);

            startActivityForResult(callRaceEditor, SELECT_RACE_RETURN_CODE);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies two preferences on each resume: keep-screen-on on the panel space, and showing this
     * window over the lock screen while dismissing the keyguard, with both flags cleared when that
     * preference is off.
     */
    private void checkKeepScreenOn()
    {
        mapSpace.setKeepScreenOn(app.getRacePreferences().isKeepScreenOn());

        if (app.getRacePreferences().isScreenLockOn())
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        else
        {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Called by the race manager on a leg change: refreshes the handle symbol and figures at once
     * instead of waiting for the poller, scrolls the list so row currentLeg sits 150 px below its
     * top, and makes the adaptor redraw with the new current leg.
     */
    @Override
    public void raceLegChanged(int currentLeg)
    {
        markToDisplay = currentLeg;

        raceDrawerMarkButton.setText(app.getRaceManager().getCurrentLegNumberSymbol());

        updateResultsInUi();

        raceMarksListView.setSelectionFromTop(markToDisplay, 150);

        raceMarksAdaptor.setCurrentLeg(currentLeg);
        raceMarksAdaptor.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // The selector and the editor use the same request code, so a return from either one
        // rebuilds the race views, whatever the result code.
        switch (requestCode)
        {
        case SELECT_RACE_RETURN_CODE:

            /*
             * reload the marks of the current race into the list and redraw the map overlays.
             */
            raceMarksAdaptor.resetMarks(app.getRaceManager().getCurrentRace().getMarkList(), app.getRaceManager()
                .getStartLineAsList(), app.getRaceManager().getFinishLineAsList(), app.getRaceManager()
                .getCurrentLeg());

            raceMarksAdaptor.notifyDataSetChanged();

            // Clearing first keeps a second copy of each overlay from piling up, since
            // addAllOverlays creates and adds fresh ones, including a new location overlay.
            mOsmv.getOverlays().clear();

            addAllOverlays();

            break;
        default:
            break;
        }
    }

    /**
     * Race change, start and finish notifications are accepted but leave the screen unchanged; leg
     * changes arrive through raceLegChanged instead.
     */
    @Override
    public void onRaceChanged()
    {
    }

    @Override
    public void raceHasStarted()
    {
    }

    @Override
    public void raceHasFinished()
    {
    }

    /**
     * Current panel index, starting at INFO_SCREEN (1) and changed only in afterSnap; snap buttons
     * and the callback move relative to it.
     */
    int currentSpace = 1;

    /**
     * Updates snap buttons and indicators once the panel space settles: the left snap is disabled
     * on the marks panel and the right snap on the map panel, and the indicator for the new panel
     * gets the llleft image. Any other index changes nothing.
     */
    @Override
    public void afterSnap(final int newScreen)
    {

        this.currentSpace = newScreen;

        switch (currentSpace)
        {
        case MARKS_SCREEN:
            snapLeftButton.setEnabled(false);
            snapLeftButton.setClickable(false);

            snapRightButton.setEnabled(true);
            snapRightButton.setClickable(true);

            leftScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_rright);
            leftleftScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_llleft);
            rightrightScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_rright);

            break;
        case INFO_SCREEN:
            snapLeftButton.setEnabled(true);
            snapLeftButton.setClickable(true);

            snapRightButton.setEnabled(true);
            snapRightButton.setClickable(true);

            leftScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_llleft);
            leftleftScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_rright);
            rightrightScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_rright);

            break;
        case MAP_SCREEN:
            snapLeftButton.setEnabled(true);
            snapLeftButton.setClickable(true);

            snapRightButton.setEnabled(false);
            snapRightButton.setClickable(false);

            leftScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_rright);
            leftleftScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_rright);
            rightrightScrollButton.setImageResource(R.drawable.map_overlay_button_shape_blue_pressed_llleft);

            break;
        default:

        }
    }

    /**
     * Marker gestures are passed to the marker overlay's onTap with 1 for a long press and 0 for a
     * single tap; both report the event as handled.
     */
    @Override
    public boolean onItemLongPress(int index, OverlayItem item)
    {
        newItems.onTap(index, item, 1);

        return true;
    }

    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item)
    {
        newItems.onTap(index, item, 0);

        return true;
    }

    /**
     * Snaps one panel left or right for views with ids left and right; the string value is not
     * used.
     */
    StringBasedCallback callback = new StringBasedCallback()
    {
        @Override
        public void callback(String value, int viewId)
        {
            switch (viewId)
            {
            case R.id.left:
                mapSpace.snapToScreen(currentSpace - 1);
                break;
            case R.id.right:
                mapSpace.snapToScreen(currentSpace + 1);
                break;
            }
        }
    };

    /**
     * Long click on the drawer handle toggles the drawer whatever isLongPress says; other views
     * return false so the event is not consumed.
     */
    @Override
    public boolean onLongClick(View v)
    {
        switch (v.getId())
        {
        case R.id.race_drawer_mark_name:
            slidingDrawer.animateToggle();
            return true;

        default:
            break;

        }

        return false;
    }

    /**
     * A click on the handle while the drawer is open always closes it. Otherwise each drawer
     * button closes the drawer and acts: next mark and resume follow jump to the map panel and
     * move the map, the snap buttons move one panel, choose and edit open another screen whose
     * return reloads the race, and exit finishes the activity.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.race_drawer_mark_name && slidingDrawer.isOpened())
        {
            slidingDrawer.animateClose();
        }
        else
        {
            switch (v.getId())
            {
            case R.id.race_drawer_gps_info_button:
                toggleGpsInfo();
                slidingDrawer.animateClose();
                break;
            case R.id.race_drawer_next_mark_button:
                // A missing next mark or waypoint list surfaces as NullPointerException and
                // becomes the direction-failed toast, leaving follow mode as it was.
                try
                {
                    slidingDrawer.close();

                    mapSpace.snapToScreen(MAP_SCREEN);

                    Waypoint waypont = app.getRaceManager().getNextMark().getWayPoints().get(0);
                    GeoPoint position = new GeoPoint(waypont.getLatitude(), waypont.getLongitude());
                    mc.animateTo(position);
                    mLocationOverlay.disableFollowLocation();
                }
                catch (NullPointerException e)
                {
                    Toast.makeText(this, R.string.calculate_direction_to_mark_failed, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.race_drawer_resume_follow_location_button:
                try
                {
                    slidingDrawer.close();

                    mapSpace.snapToScreen(MAP_SCREEN);

                    // When no last location is stored, building the GeoPoint fails and the toast
                    // is shown instead, so enableFollowLocation is not reached.
                    mc.animateTo(new GeoPoint(app.getRaceLocationManager().getLastLocation()));

                    mLocationOverlay.enableFollowLocation();
                }
                catch (NullPointerException e)
                {
                    Toast.makeText(this, R.string.calculate_direction_to_mark_failed, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.race_drawer_snap_left_button:

                mapSpace.snapToScreen(currentSpace - 1);

                slidingDrawer.animateClose();

                break;
            case R.id.race_drawer_snap_right_button:

                mapSpace.snapToScreen(currentSpace + 1);

                slidingDrawer.animateClose();

                break;
            case R.id.race_drawer_choose_race_button:

                slidingDrawer.close();

                Intent callRaceSelector = new Intent(this, SelectRaceActivity.class);

                startActivityForResult(callRaceSelector, SELECT_RACE_RETURN_CODE);

                break;
            case R.id.race_drawer_edit_race_button:

                slidingDrawer.close();

                Intent callRaceEditor = new Intent(this, EditRaceFragmentActivity.class);

                startActivityForResult(callRaceEditor, SELECT_RACE_RETURN_CODE);

                break;
            case R.id.race_drawer_exit_button:

                // finish() is requested before racing stops, as in the menu exit path.
                finish();

                this.app.stopRacing();

                break;
            // In long-press mode a plain click on the handle only shows the tip, because opening
            // takes a long click.
            case R.id.race_drawer_mark_name:

                if (!isLongPress)
                {
                    slidingDrawer.animateToggle();

                    break;
                }

                Toast.makeText(this, R.string.toast_long_press_menu_tip, Toast.LENGTH_SHORT).show();

                break;
            // Any other view id shows the long-press tip.
            default:
                Toast.makeText(this, R.string.toast_long_press_menu_tip, Toast.LENGTH_SHORT).show();

                break;
            }
        }
    }

    /**
     * Walks the view tree depth first, detaching each background drawable's callback, and empties
     * a group only after its children are visited, so the loop's indexes stay valid while it
     * iterates.
     */
    private void unbindDrawables(View view)
    {
        if (view.getBackground() != null)
        {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Routes BACK and MENU keys. With isLongPress off, BACK goes straight to the default handling
     * and a MENU release toggles the drawer. With it on, a released BACK only closes an open
     * drawer or shows the press-back tip, while holding BACK until its first repeat finishes the
     * activity. A held MENU toggles the drawer, and a quick MENU tap closes an open drawer or
     * shows the long-press tip. All other keys pass through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (!isLongPress && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
        {
            return super.dispatchKeyEvent(event);
        }
        else if (!isLongPress
            && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            && (event.getAction() == KeyEvent.ACTION_UP))
        {
            slidingDrawer.animateToggle();
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // A first key-down does nothing here and is consumed by the final return true; the
            // decision waits for the release or a repeat.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
            {
                // first press of <BACK>: handled on release
            }
            else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 1)
            {
                // keep<BACK>pressed, quit the race view
                finish();
            }
            else
            {
                // Reached by the release and by later repeats of the key-down; only a release
                // without repeat is handled, and everything else goes to the default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0)
                {
                    if (slidingDrawer.isOpened())
                    {
                        // when settings drawer is open this action toggles it
                        slidingDrawer.animateClose();

                        // consume the event
                        return true;
                    }
                    else
                    {
                        // If finish() already ran, as from the held-key branch, the release is
                        // passed on instead of showing the tip.
                        if (!isFinishing())
                        {
                            Toast.makeText(this, R.string.toast_press_back_twice_to_exit, Toast.LENGTH_SHORT).show();

                            // consume the event
                            return true;
                        }
                    }
                }
                // pass the event on
                return super.dispatchKeyEvent(event);
            }
        }
        else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            // menuDownCount keeps the last key-down repeat count; the release branch below acts
            // only when the release has no repeat and fewer than six repeats were seen, closing an
            // open drawer or, after a tap with no repeat at all, showing the tip.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // keep<MENU>pressed
                menuDownCount = event.getRepeatCount();

                // True only on the first auto-repeat, so a held MENU toggles the drawer once
                // however long it is held.
                if (menuDownCount != 0 && menuDownCount == 1)
                {
                    slidingDrawer.animateToggle();
                }
            }
            else if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0 && menuDownCount < 6)
            {
                // quick keypress
                if (slidingDrawer.isOpened())
                {
                    // when settings drawer is open this action toggles it
                    slidingDrawer.animateClose();
                }
                else if (menuDownCount == 0 && !isFinishing())
                {
                    Toast.makeText(this, R.string.toast_long_press_menu_tip, Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            // pass the event on
            return super.dispatchKeyEvent(event);
        }

        // consume the event
        return true;
    }

}
