package com.zensaro.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ViewFlipper that holds the pages of the first-run wizard.
 */
public class SafeViewFlipper extends ViewFlipper {

	public SafeViewFlipper(Context context) {
		super(context);
	}

	public SafeViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
