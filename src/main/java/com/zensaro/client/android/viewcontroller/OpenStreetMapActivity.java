/*
 * Base activity for map screens. It sets up a resource proxy and the app's private preferences,
 * saves the map view's scroll position and zoom level to those preferences when paused, and
 * switches the location overlay on and off with resume and pause. Subclasses must assign mOsmv and
 * mLocationOverlay during onCreate, because onResume and onPause use them directly.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zensaro.client.android.map.ResourceProxyImpl;

import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.PathOverlay;

public class OpenStreetMapActivity extends ApplicationAwareActivity {

	protected ResourceProxyImpl mResourceProxy;
	protected SharedPreferences mPrefs;
	protected PathOverlay finishLineOverlay;
	protected PathOverlay startLineOverlay;
	protected PathOverlay raceOverlay;
	protected MapView mOsmv;
	protected MyLocationOverlay mLocationOverlay;
	protected MapController mc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResourceProxy = new ResourceProxyImpl(this.getApplicationContext());
		mPrefs = this.getSharedPreferences(this.getString(R.string.preferencesName), MODE_PRIVATE);
	}

	@Override
	public void onPause() {
		SharedPreferences.Editor edit = mPrefs.edit();
		// The scroll offsets and zoom are stored under keys taken from string resources, so
		// readers must use the same resource names; commit writes synchronously before the
		// activity is paused.
		edit.putInt(this.getString(R.string.centerScreenX), mOsmv.getScrollX());
		edit.putInt(this.getString(R.string.centerScreenY), mOsmv.getScrollY());
		edit.putInt(this.getString(R.string.zoomValue), mOsmv.getZoomLevel());
		edit.commit();
		// Turning location off on pause, and back on in onResume, keeps location updates running
		// only while the map is in the foreground.
		mLocationOverlay.disableMyLocation();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocationOverlay.enableMyLocation();

	}
}
