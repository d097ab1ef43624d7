/*
 * Lets race-edit fragments join and leave the pager's page-change callbacks, and lets them ask the
 * host to switch to a page by its index.
 */
package com.zensaro.client.android.fragment;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * An interface for a class which holds the race edit view pager: fragments register to hear its
 * page changes and can ask it to show another page.
 */
public interface ViewPagerUpdateNotifier {
	public void registerAsNotifier(OnPageChangeListener obj);
	public void unRegisterAsNotifier(OnPageChangeListener obj);
	public void setCurrentViewPagerItem(int numberOfCurrentTab);
}
