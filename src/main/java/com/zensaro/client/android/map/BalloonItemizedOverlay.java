package com.zensaro.client.android.map;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.zensaro.client.android.R;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.MapView.LayoutParams;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Abstract base that shows one reusable balloon view above the tapped item and hides the balloons
 * of other such overlays on the map.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem>
		extends ItemizedIconOverlay<OverlayItem> {

	public static final int TAP = 0;
	public static final int LONG_PRESS = 1;
	private static final String TAG = BalloonItemizedOverlay.class.getSimpleName();
	private BalloonOverlayView<TestOverlayItem> balloonView;
	private View clickRegion;
	private int viewOffset;
	private MapView mapView;
	final MapController mc;
	private ArrayList<TestOverlayItem> items;
	int currentFocussedIndex;
	OverlayItem currentFocussedItem;

	/**
	 * Create a new BalloonItemizedOverlay
	 *
	 * @param items
	 *            - the items to show; each is converted to a plain OverlayItem for the underlying overlay
	 */
	public BalloonItemizedOverlay(MapView mapView, ArrayList<TestOverlayItem> items,
								  OnItemGestureListener listener, ResourceProxy pResourceProxy) {
		// The base overlay gets plain OverlayItems converted in list order, so its item indexes
		// match positions in the original items list.
		super(getAsOverlayItems(items),listener,pResourceProxy);
		this.items = items;
		this.viewOffset = 0;
		this.mapView = mapView;
		mc = mapView.getController();
	}

	/**
	 * Keeps the input order; an empty list gives an empty overlay.
	 */
	private static ArrayList<OverlayItem> getAsOverlayItems(ArrayList<TestOverlayItem> items) {
		ArrayList<OverlayItem> res = new ArrayList<OverlayItem>();
		for(TestOverlayItem toi : items) {
			res.add(toi.getAsOverlayItem());
		}
		return res;
	}

	/**
	 * Same index as the base overlay's items; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public final TestOverlayItem getTestItem(int i) {
		return items.get(i);
	}

    /**
     * Set the vertical distance between the marker and the bottom of the dialog.
     * By default is 0. Change it to display the balloon correctly according to your marker.
     *
     * @param pOffset
     *            The offset in pixels.
     */
    public void setBalloonBottomOffset(final int pOffset) {
            // Read only when the balloon view is first created, so changes after the first tap do
            // not move an existing balloon.
            viewOffset = pOffset;
    }

    /**
     * Returns the offset.
     *
     * @see #setBalloonBottomOffset(int)
     */
    public int getBalloonBottomOffset() {
            return viewOffset;
    }

    /**
     * Override this method to handle a "tap" on a balloon. By default, does nothing and returns false.
     *
     * @param index
     *            - the index of item whose balloon is tapped
     * @param item
     *            - the item whose balloon is tapped
     *
     * @return true if you handled the tap, otherwise false
     */
    protected boolean onBalloonTap(int index, OverlayItem item)
    {
            return false;
    }

	public final boolean onTap(int index, OverlayItem item, int mode) {
		// Stored so the balloon touch listener reports the item of the latest tap.
		currentFocussedIndex = index;
		currentFocussedItem = item;

		boolean isRecycled;
		// The balloon view is created once and reused; only the first time is it added to the map,
		// since a view that already has a parent cannot be added again.
		if (balloonView == null)
		{
			balloonView = createBalloonOverlayView();
			clickRegion = balloonView.findViewById(R.id.balloon_inner_layout);
			clickRegion.setOnTouchListener(createBalloonTouchListener());
			isRecycled = false;
		}
		else
			isRecycled = true;

		// Kept hidden while its content and position change.
		balloonView.setVisibility(View.GONE);

		List<Overlay> mapOverlays = mapView.getOverlays();
		// With only one overlay no other balloon can be showing, so the scan is skipped.
		if (mapOverlays.size() > 1)
		{
			hideOtherBalloons(mapOverlays);
		}

		balloonView.setData(currentFocussedItem);

		GeoPoint point = currentFocussedItem.getPoint();
		// Bottom-center anchoring puts the balloon above the item's point.
		MapView.LayoutParams params = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER, 0, 0);
		balloonView.setVisibility(View.VISIBLE);

		if (isRecycled)
		{
			balloonView.setLayoutParams(params);
		}
		else
		{
			mapView.addView(balloonView, params);
		}

		// Centers the map on the tapped item.
		mc.animateTo(point);

		return (true);
	}

	/**
	 * Create the balloon overlay view. Override this method if you want to use a different view.
	 */
	protected BalloonOverlayView<TestOverlayItem> createBalloonOverlayView()
	{
		return new BalloonOverlayView<TestOverlayItem>(getMapView().getContext(), getBalloonBottomOffset());
	}

	/**
	 * Return the map view.
	 */
	protected MapView getMapView()
	{
		return mapView;
	}

	/**
	 * Hide the balloon view.
	 */
	public void hideBalloon()
	{
		// Does nothing before the first tap.
		if (balloonView != null)
		{
			balloonView.setVisibility(View.GONE);
		}
	}

	private void hideOtherBalloons(List<Overlay> overlays)
	{
		for (Overlay overlay : overlays)
		{
			if (overlay instanceof BalloonItemizedOverlay<?>)
			{
				BalloonItemizedOverlay<?> other = (BalloonItemizedOverlay<?>) overlay;
				if (other != this)
				{
					other.hideBalloon();
				}
			}
		}
	}

	private View.OnTouchListener createBalloonTouchListener()
	{
    	return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result;
				// Expects the touched view's parent to contain balloon_main_layout, whose
				// background shows the pressed state.
				final View mainLayout = ((View) v.getParent()).findViewById(R.id.balloon_main_layout);
				final Drawable back = mainLayout.getBackground();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// setState returns true only when the drawable's look changed, so a redraw is
					// needed then.
					if (back.setState(new int[] { android.R.attr.state_pressed })) {
						back.invalidateSelf();
					}
					result = true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (back.setState(new int[]{})) {
						back.invalidateSelf();
					}
					// The tap is reported on release, for the item from the latest onTap.
					onBalloonTap(currentFocussedIndex, currentFocussedItem);
					result = true;
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A cancelled touch clears the pressed look without reporting a tap.
					if (back.setState(new int[]{})) {
						back.invalidateSelf();
					}
					result = false;
				} else {
					// Other actions are not consumed.
					result = false;
				}
				return (result);
			}
		};
	}

}
