package com.zensaro.client.android.viewcontroller;

/**
 * Used to indicate that a View/Activity can override the Action Bar
 *
 */
public interface ActionBarTitleOverrider {

	/**
	 * Returns a string resource id to show as the action bar title.
	 */
	public int getTitleResId();

}
