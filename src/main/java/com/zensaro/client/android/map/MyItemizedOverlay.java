/*
 * Puts the given test items on the map with the balloon behaviour inherited from
 * BalloonItemizedOverlay, claims every balloon tap as handled, and never snaps to an item.
 */
package com.zensaro.client.android.map;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.OverlayItem;

public class MyItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

	private static final String TAG = MyItemizedOverlay.class.getSimpleName();
	private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
	private Context context;

	public MyItemizedOverlay(MapView mapView, ArrayList<TestOverlayItem> items,
							 OnItemGestureListener listener, ResourceProxy pResourceProxy) {
		super(mapView, items, listener, pResourceProxy);
		this.context = mapView.getContext();
	}

	@Override
	protected boolean onBalloonTap(int index, OverlayItem item) {
		// The base touch listener ignores this result and consumes the touch either way.
		return true;
	}


	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
		// Returns false for any coordinates, so no item is reported as snapped.
		return false;
	}

}
