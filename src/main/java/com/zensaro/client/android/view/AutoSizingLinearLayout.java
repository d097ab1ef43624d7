/*
 * Linear layout that reports a width of 1.5 times the default display width whenever its layout
 * params are read, so its content can extend past the screen.
 */
package com.zensaro.client.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class AutoSizingLinearLayout extends LinearLayout {
	private static final String TAG = AutoSizingLinearLayout.class.getSimpleName();
	final int myWidth;
	
	public AutoSizingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.myWidth = setScaledWidth(context);
	}

	public AutoSizingLinearLayout(Context context) {
		super(context);
		this.myWidth = setScaledWidth(context);
	}
	
	private int setScaledWidth(Context context) {
		if(isInEditMode()) {
			// isInEditMode is true in the layout editor preview, where a fixed 1000 is used
			// instead of querying the display.
			return 1000;
		}
		else {
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: a display 720 pixels wide gives 1080.
			return (int) (1.5 * display.getWidth());
		}
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams params = super.getLayoutParams();
		// Overwrites the width on the view's own params object each time they are read, so any
		// width set elsewhere is replaced.
		params.width = myWidth;
		return params;
	}
}
