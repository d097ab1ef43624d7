/*
 * Lays its children side by side, each as wide as itself, and shows one at a time by scrolling. A
 * horizontal drag is taken from the children in onInterceptTouchEvent and followed in
 * onTouchEvent. On release, snapToScreen picks the nearest screen and animates there through the
 * Scroller, which computeScroll steps on each draw. currentScreen is shared by layout, snapping
 * and the map-touch test. Map touches pass through only after setMapRef and setMapArea have been
 * called.
 */
package com.zensaro.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import com.zensaro.client.android.viewlistener.SnapListener;

import org.osmdroid.views.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal space of full-width screens (the mark list, the race information, the map) that a
 * horizontal drag or snapToScreen moves between. On the last screen, the map's, touches within
 * the map area go to the map, so that it pans instead of the space.
 */
public class DragableMapSpace extends ViewGroup {

    private final Scroller scroller;
    private final List<SnapListener> snapListeners = new ArrayList<SnapListener>();
    private ListView listRef;
    private MapView mapRef;
    private int mapAreaTop;
    private int mapAreaBottom;
    /**
     * Starts on the second child, the race information screen.
     */
    private int currentScreen = 1;
    private boolean inTouchState;
    private float lastX;
    private float downX;

    public DragableMapSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setListRef(ListView listRef) {
        this.listRef = listRef;
    }

    public void setMapRef(MapView mapRef) {
        this.mapRef = mapRef;
    }

    public void setMapArea(int top, int bottom) {
        mapAreaTop = top;
        mapAreaBottom = bottom;
    }

    public void addSnapListener(SnapListener listener) {
        snapListeners.add(listener);
    }

    public void removeSnapListener(SnapListener listener) {
        snapListeners.remove(listener);
    }

    public boolean isInTouchState() {
        return inTouchState;
    }

    public void snapToScreen(int screen) {
        // Clamped to the existing children: with three children, 5 becomes 2 and -1 becomes 0.
        currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
        int dx = currentScreen * getWidth() - getScrollX();
        // The duration in ms equals the pixel distance, so a 480 px move takes 480 ms, and a
        // screen already in place moves nothing.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        invalidate();
        // Listeners are called on a copy, so one may remove itself inside afterSnap.
        for (SnapListener listener : new ArrayList<SnapListener>(snapListeners)) {
            listener.afterSnap(currentScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asks for another draw while the scroll runs, which calls computeScroll again until
            // the Scroller is done.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Keeps the current screen in view after a relayout or a size change.
        scrollTo(currentScreen * width, 0);
    }

    private boolean isMapTouch(MotionEvent event) {
        return mapRef != null && currentScreen == getChildCount() - 1
                && event.getY() >= mapAreaTop && event.getY() <= mapAreaBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            inTouchState = true;
            downX = lastX = event.getX();
            return false;
        case MotionEvent.ACTION_MOVE:
            // Down is never intercepted, so children always get it; a move is taken over only
            // beyond 20 px from the down point and never inside the map area on the last screen.
            return !isMapTouch(event) && Math.abs(event.getX() - downX) > 20;
        default:
            inTouchState = false;
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            inTouchState = true;
            downX = lastX = event.getX();
            return true;
        case MotionEvent.ACTION_MOVE:
            // After an intercept, lastX still holds the down position, so the first step covers
            // the whole drag so far.
            scrollBy((int) (lastX - event.getX()), 0);
            lastX = event.getX();
            return true;
        default:
            inTouchState = false;
            // Snaps to the screen nearest the centre: with width 480, scrollX 700 gives 940 / 480
            // = 1 and 730 gives 2. The max keeps a width of 0, before layout, from dividing by
            // zero.
            snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
            return true;
        }
    }
}
