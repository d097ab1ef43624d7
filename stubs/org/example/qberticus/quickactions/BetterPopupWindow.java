/*
 * A small replacement for an outside popup-window helper that no package registry serves,
 * written only from how this project's classes call it: a thin wrapper around
 * android.widget.PopupWindow pinned to an anchor view. Subclasses build their content in
 * onCreate() (run once, before the first show) and pass it to setContentView(View).
 */
package org.example.qberticus.quickactions;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BetterPopupWindow {

	/** The view the popup is pinned to; subclasses use its context to inflate their content. */
	protected final View anchor;
	private final PopupWindow window;
	private View root;
	private boolean created;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// A background is needed for outside touches and the back key to close the popup.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** Builds the content and calls setContentView(View); runs once, before the first show. */
	protected abstract void onCreate();

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	public void dismiss() {
		window.dismiss();
	}

	/** Shows the popup as a drop-down just below the anchor (above it if there is no room). */
	public void showLikePopDownMenu() {
		preShow();
		window.showAsDropDown(anchor);
	}

	/**
	 * Shows the popup beside the anchor: below it, shifted by the offsets, or above it (the
	 * y offset then counted upwards) when there is not enough room below.
	 */
	public void showLikeQuickAction(int xOffset, int yOffset) {
		preShow();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		root.measure(unspecified, unspecified);
		int width = root.getMeasuredWidth();
		int height = root.getMeasuredHeight();
		DisplayMetrics screen = anchor.getResources().getDisplayMetrics();

		int x = Math.max(0, Math.min(location[0] + xOffset, screen.widthPixels - width));
		int below = location[1] + anchor.getHeight() + yOffset;
		int y = below + height <= screen.heightPixels ? below : location[1] - height - yOffset;
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(0, y));
	}

	/** Shows the popup as a menu over the anchor, its top-left corner on the anchor's. */
	public void showPopupMenuAction() {
		preShow();
		window.showAsDropDown(anchor, 0, -anchor.getHeight());
	}

	private void preShow() {
		if (!created) {
			created = true;
			onCreate();
		}
		if (root == null) {
			throw new IllegalStateException("onCreate() must call setContentView(View)");
		}
	}
}
