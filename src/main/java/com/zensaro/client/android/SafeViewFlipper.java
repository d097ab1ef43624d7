/*
 * Keeps the wizard on the same page when a child is added.
 */
package com.zensaro.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that holds the pages of the first-run wizard. A page put in (as when a page's
 * ViewStub inflates in its own place) does not change the page shown.
 */
public class SafeViewFlipper extends ViewFlipper {

	public SafeViewFlipper(Context context) {
		super(context);
	}

	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The index is restored, not the view, so a child that replaces a stub at the shown index
		// is the one displayed.
		int shown = getDisplayedChild();
		super.addView(child, index, params);
		setDisplayedChild(shown);
	}
}
