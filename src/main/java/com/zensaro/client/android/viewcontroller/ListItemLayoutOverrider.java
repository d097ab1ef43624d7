package com.zensaro.client.android.viewcontroller;

/**
 * Supplies the layout id to inflate for list items.
 */
public interface ListItemLayoutOverrider {
	/**
	 * Implementations return a layout resource id, not a view id.
	 */
	public int getListItemLayoutId(); 
}
