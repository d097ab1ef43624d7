/*
 * Declares a no-argument callback method, click, for implementers to run.
 */
package com.zensaro.client.android.viewcallback;

public interface ClickCallback {

	public void click();
	
}
