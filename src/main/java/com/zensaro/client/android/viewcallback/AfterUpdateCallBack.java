/*
 * Declares a no-argument callback method, doUpdate, for implementers to run.
 */
package com.zensaro.client.android.viewcallback;

public interface AfterUpdateCallBack {

	public void doUpdate();
	
}
