/*
 * A ViewPager that ignores touches in a band from the top down to difference, so its children get
 * them instead. onMeasure recomputes difference on every measure, from the pager height and the
 * height of the map_race_mark_background view. Only touches below the band swipe between pages.
 */
package com.zensaro.client.android.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zensaro.client.android.R;

public class MapViewPager extends ViewPager
{
	private static final String TAG = MapViewPager.class.getName();
	private int bottomY;
	private int topY = 0;
	private int difference = 0;

	public MapViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed for any y from topY through difference.
		return event.getY() >= topY && event.getY() <= difference ? false : super.onTouchEvent(event);
    }

	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		return event.getY() >= topY && event.getY() <= difference ? false : super.onInterceptTouchEvent(event);
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (!this.isInEditMode()) {
			View v = findViewById(R.id.map_race_mark_background);
			
			bottomY = this.getHeight();
			// Example: with a pager height of 800 and a background view 100 high, difference is
			// 800 - 150 = 650. Touches at y 0 to 650 go to the children.
			difference = (int) (bottomY-v.getHeight()*1.5);
		}
	}

	
}
