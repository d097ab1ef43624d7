/*
 * Shows the current race on an osmdroid map: a black path through the start, each course mark and
 * the finish, red paths for the start and finish lines, tappable mark icons and the boat's
 * location. onCreateView restores the saved zoom, centres on the next mark and builds every
 * overlay through addAllOverlays. The hosting activity must implement RaceViewUpdateNotifier,
 * because onAttach registers the fragment with it. Through that registration the fragment then
 * gets bearing and distance arrays, rebuild requests and commands to jump to the boat or the next
 * mark. Marker taps come back here and are forwarded to the same itemized overlay.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceChangeListener;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.application.RaceUpdateListener;
import com.zensaro.client.android.map.BalloonItemizedOverlay;
import com.zensaro.client.android.map.MyItemizedOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;
import com.zensaro.client.android.map.TestOverlayItem;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.model.MapItem;
import com.zensaro.model.Waypoint;
import com.bridanor.lib.ResourceHelper;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

public class MapViewFragment extends OpenStreetMapFragment implements RaceChangeListener,RaceLegChangeListener, RaceUpdateListener, RaceViewFragmentActivity.RaceViewUpdateListener, org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener<OverlayItem>
{

	private static final String FEATURE_TOUCHSCREEN_MULTITOUCH = "android.hardware.touchscreen.multitouch";
	private static final String TAG = MapViewFragment.class.getName();

	/**
	 * The hosting activity, cast in onAttach; the fragment registers itself with it there.
	 */
	private RaceViewUpdateNotifier mListener;

	private TextView mapMarkAbearing;
	private TextView mapMarkAdistance;
	private TextView mapMarkAdistanceUnit;
    private FrameLayout layout;
    private boolean showBlackBar;

    /**
     * Holds every marker item; it is rebuilt on each addAllOverlays call, and tap callbacks are
     * forwarded to it.
     */
    private MyItemizedOverlay newItems;
    private ResourceHelper resourceHelper;



    /**
     * A public no-argument constructor lets the system recreate the fragment.
     */
    public MapViewFragment() {
        super();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
		layout = (FrameLayout)inflater.inflate(R.layout.fragment_map_view, container, false);
		mapMarkAbearing = (TextView)layout.findViewById(R.id.map_text_view_bearing);
		mapMarkAdistance = (TextView)layout.findViewById(R.id.map_text_view_distance);
		mapMarkAdistanceUnit = (TextView)layout.findViewById(R.id.map_text_view_distance_unit);

		// mapView is inherited. It must be set here before addAllOverlays and the inherited
		// onPause use it.
		mapView = (MapView)layout.findViewById(R.id.maplayout_canvas);

        mapView.setMultiTouchControls(true);
        mc = mapView.getController();
        // Reads the zoom that onPause stored, falling back to 14 on first use. mPrefs comes from
        // the inherited onCreate, which runs before onCreateView.
        mc.setZoom(mPrefs.getInt(getString(R.string.run_last_used_map_zoom), 14)); //default 14
        // A null anywhere in this chain, such as no next mark, is caught. The map then keeps its
        // default centre.
        try {
            Waypoint wp = app.getRaceManager().getNextMark().getWayPoints().get(0);
            mc.setCenter(new GeoPoint(wp.getLatitude(),wp.getLongitude()));
        } catch (NullPointerException e) {
        }

        // Must exist before addAllOverlays runs, since addOverlayItem loads each icon through it.
        resourceHelper = new ResourceHelper(getActivity());

		addAllOverlays();
    	
    	return layout; 
    }

	
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	// Activities that do not implement RaceViewUpdateNotifier fail here with a clearer
        	// message. Registration happens before any view exists, which is why update checks for
        	// null views.
        	mListener = (RaceViewUpdateNotifier) activity;
            mListener.registerAsNotifier(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement RaceViewUpdateNotifier");
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Package-private factory that stores num in the arguments bundle under the key "num".
     */
    static MapViewFragment newInstance(int num) {
    	MapViewFragment f = new MapViewFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }
    
    /**
     * Points go into raceOverlay in call order, so the black path runs start, course marks in list
     * order, then finish. For example, with both start marks, one course mark and only a finish
     * port mark, the path is start midpoint, mark 1, finish port mark.
     */
    private void addAllOverlays() {
        raceOverlay = new PathOverlay(Color.BLACK,getActivity());
	    startLineOverlay = new PathOverlay(Color.RED,getActivity());
	    finishLineOverlay = new PathOverlay(Color.RED,getActivity());

        ArrayList<TestOverlayItem> myoverlayItemArray = new ArrayList<TestOverlayItem>();

	    AndroidMark startLinePort = app.getRaceManager().getCurrentRace().getStartLinePort();
	    AndroidMark startLineStarboard = app.getRaceManager().getCurrentRace().getStartLineStarboard();
	    AndroidMark finishLinePort = app.getRaceManager().getCurrentRace().getFinishLinePort();
	    AndroidMark finishLineStarboard = app.getRaceManager().getCurrentRace().getFinishLineStarboard();
	    
	    // With both start marks the path begins at their midpoint. With one, it begins at that
	    // mark. With neither, it begins at the first course mark.
	    if (startLinePort != null && startLineStarboard != null) {
	    	//raceOverlay part of start leg
	    	Waypoint wp = app.getRaceManager().getCurrentRace().getStartMidPoint().getWaypoint();
	    	if (wp !=null) {
	            raceOverlay.addPoint(new GeoPoint(wp.getLatitude(),wp.getLongitude()));
	    	}
	    } else if (startLinePort != null) {
            raceOverlay.addPoint(new GeoPoint(startLinePort.getWaypoint().getLatitude(),startLinePort.getWaypoint().getLongitude()));
	    } else if (startLineStarboard != null) {
            raceOverlay.addPoint(new GeoPoint(startLineStarboard.getWaypoint().getLatitude(),startLineStarboard.getWaypoint().getLongitude()));
	    }
	    
	    
	    
	    // Numbering starts at 1, so the first mark loads icon_map_mark_1, the second
	    // icon_map_mark_2, and so on.
	    int markn = 0;
	    for (AndroidMark mark : app.getRaceManager().getCurrentRace().getMarkList()) {
    		markn++;
    		// addOverlayItem also appends the mark's position to raceOverlay, which is how course
    		// marks get onto the black path.
    		addOverlayItem(myoverlayItemArray, mark, raceOverlay, getString(mark.getRoundResId()), "icon_map_mark_"+markn);
	    }
	    
	    if (finishLinePort != null && finishLineStarboard != null) {
	    	//raceOverlay part of finish leg
	    	Waypoint wp = app.getRaceManager().getCurrentRace().getFinishMidPoint().getWaypoint();
	    	if (wp !=null) {
	            raceOverlay.addPoint(new GeoPoint(wp.getLatitude(),wp.getLongitude()));
	    	}
	    } else if (finishLinePort != null) {
            raceOverlay.addPoint(new GeoPoint(finishLinePort.getWaypoint().getLatitude(),finishLinePort.getWaypoint().getLongitude()));
	    } else if (finishLineStarboard != null) {
            raceOverlay.addPoint(new GeoPoint(finishLineStarboard.getWaypoint().getLatitude(),finishLineStarboard.getWaypoint().getLongitude()));
	    }

	    
	    // Each line mark adds a point to its red overlay. Two marks draw the line between them;
	    // one gives a single point. Both start marks share one icon and differ only in their text.
	    if (startLinePort!=null) {
	    	addOverlayItem(myoverlayItemArray, startLinePort, startLineOverlay, getString(R.string.map_mark_start_red), "icon_map_mark_s");
	    }

	    if (startLineStarboard!=null) {
	    	addOverlayItem(myoverlayItemArray, startLineStarboard, startLineOverlay, getString(R.string.map_mark_start_green), "icon_map_mark_s");
	    }
	    
	    if (finishLinePort!=null) {
	    	addOverlayItem(myoverlayItemArray, finishLinePort, finishLineOverlay, getString(R.string.map_mark_finish_red), "icon_map_mark_f");
	    }
	    if (finishLineStarboard!=null) {
	    	addOverlayItem(myoverlayItemArray, finishLineStarboard, finishLineOverlay, getString(R.string.map_mark_finish_green), "icon_map_mark_f");
	    }
	    
	    
		// Set up the location item
	    mLocationOverlay = new MyLocationOverlay(this.getActivity(), mapView);

        // All marker items go into one overlay, with this fragment as its gesture listener.
        newItems = new MyItemizedOverlay(mapView, myoverlayItemArray, this, mResourceProxy);


        // Add the overlays
        mapView.getOverlays().add(raceOverlay);
        mapView.getOverlays().add(startLineOverlay);
        mapView.getOverlays().add(finishLineOverlay);
        mapView.getOverlays().add(mLocationOverlay);

        mapView.getOverlays().add(newItems);


	}
	
    /**
     * Builds a marker from the mark's waypoint name, the given text, its position, a 35 by 35 icon
     * loaded by name and the marks that getMatchingMarks returns. It adds the marker to the list
     * and appends the position to overlay. The integer GeoPoint takes microdegrees, truncated:
     * latitude 59.3293 becomes 59329300.
     */
    private void addOverlayItem(ArrayList<TestOverlayItem> myoverlayItemArray,AndroidMark mark, PathOverlay overlay, String title, String markImg) {
    	TestOverlayItem o = new TestOverlayItem(mark.getWaypoint().getName(),   title,
    			new GeoPoint(Double.valueOf(mark.getWaypoint().getLatitude()*1E6).intValue(), Double.valueOf(mark.getWaypoint().getLongitude()*1E6).intValue()), 
    			resourceHelper.getDrawable(markImg, 35, 35),
    			app.getRaceManager().getCurrentRace().getMatchingMarks(mark));
    	myoverlayItemArray.add(o);

    	overlay.addPoint(new GeoPoint(mark.getWaypoint().getLatitude(),mark.getWaypoint().getLongitude()));
	}


	/**
	 * None of these race and leg events change the map. The course is redrawn only through
	 * refreshAllScreenElements.
	 */
	@Override
	public void raceLegChanged(int n) {
	}

	@Override
	public void raceHasStarted() {
	}
	
	@Override
	public void raceHasFinished() {
	}
	
	@Override
	public void onRaceChanged() {
	}
	
	@Override
	public void onRaceUpdate() {
		
	}

	/**
	 * A long press passes 1 to onTap and a single tap passes 0. Both return true, so the gesture
	 * counts as handled.
	 */
	@Override
	public boolean onItemLongPress(int index, OverlayItem item) {
		newItems.onTap(index, item,1);
		return true;
	}

	@Override
	public boolean onItemSingleTapUp(int index, OverlayItem item) {
		newItems.onTap(index, item, 0);
		return true;
	}

    
	@Override
	public void update(String[] data) {
		// Slots of the shared update array: 0 is the bearing, 2 the distance and 10 the distance
		// unit. The list page reads the same slots. Updates before onCreateView are dropped.
		if (mapMarkAbearing == null) return;
		mapMarkAbearing.setText(data[0]);
		mapMarkAdistance.setText(data[2]);
		mapMarkAdistanceUnit.setText(data[10]);
	}
    
	/**
	 * Balloons are hidden while their overlays are still attached. clear then drops every overlay,
	 * including the location overlay, and addAllOverlays builds all of them again, with a new
	 * location overlay.
	 */
	@Override
	public void refreshAllScreenElements() {
	    for (Overlay o : mapView.getOverlays()) {
	    	if (o instanceof BalloonItemizedOverlay) {
	    		BalloonItemizedOverlay bo = (BalloonItemizedOverlay) o;
	    		bo.hideBalloon();
	    	}
	    }

	    mapView.getOverlays().clear();
	    this.addAllOverlays();
	}

	/**
	 * A missing last location makes the GeoPoint construction throw, and that shows the toast.
	 * Otherwise follow mode is switched on so the map keeps tracking the boat, the opposite of
	 * showNextMark.
	 */
	@Override
	public void showLocation() {
        try {
            mc.animateTo(new GeoPoint(app.getRaceLocationManager().getLastLocation()));
            mLocationOverlay.enableFollowLocation();
        } catch (NullPointerException e) {
            Toast.makeText(MapViewFragment.this.getActivity(), R.string.no_current_location_available, Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void showNextMark() {
        // Follow mode is turned off so the map stays on the mark instead of jumping back to the
        // boat. With no next mark (a finished race) the map stays where it is.
        MapItem next = app.getRaceManager().getNextMark();
        if (next == null) return;
        Waypoint wp = next.getWayPoints().get(0);
        mc.animateTo(new GeoPoint(wp.getLatitude(),wp.getLongitude()));
        mLocationOverlay.disableFollowLocation();
	}

}
