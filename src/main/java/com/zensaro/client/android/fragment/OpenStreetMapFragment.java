/*
 * Base class for map fragments. It holds the map view, its controller, the location overlay, three
 * path overlays, a resource proxy and a private preferences file for subclasses to fill and use.
 * onCreate sets up the proxy and preferences. A subclass must assign mapView and mLocationOverlay
 * before onPause or onResume runs, because both lifecycle methods use them. onPause stores the
 * scroll and zoom and stops location updates; onResume starts them again.
 */
package com.zensaro.client.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zensaro.client.android.R;
import org.osmdroid.views.overlay.MyLocationOverlay;
import com.zensaro.client.android.map.ResourceProxyImpl;

import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.PathOverlay;

public class OpenStreetMapFragment extends ApplicationAwareFragment {

    protected SharedPreferences mPrefs;

    protected ResourceProxyImpl mResourceProxy;
    protected MapController mc;

    protected MapView mapView;
    
    protected MyLocationOverlay mLocationOverlay;

    protected PathOverlay raceOverlay;
    protected PathOverlay startLineOverlay;
    protected PathOverlay finishLineOverlay;


    
    /** Called when the fragment is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        this.mResourceProxy = new ResourceProxyImpl(getActivity());
        this.mPrefs = this.getActivity().getSharedPreferences(getString(R.string.run_preferences_file), Context.MODE_PRIVATE);
    }

	@Override
	public void onPause() {
        final SharedPreferences.Editor edit = mPrefs.edit();
        // The zoom saved here is what MapViewFragment reads back when it creates its view.
        edit.putInt(getString(R.string.run_last_used_map_scroll_x), mapView.getScrollX()); 

        edit.putInt(getString(R.string.run_last_used_map_scroll_y), mapView.getScrollY());
        edit.putInt(getString(R.string.run_last_used_map_zoom), mapView.getZoomLevel());
        // commit writes synchronously, so the values are stored before the fragment pauses.
        edit.commit();        
        this.mLocationOverlay.disableMyLocation();
		super.onPause();
	}

    @Override
    public void onResume() {
        super.onResume();
        this.mLocationOverlay.enableMyLocation();
    }
}
