/*
 * Callback interface that passes an int value together with a view id.
 */
package com.zensaro.client.android.viewcallback;

public interface IntBasedCallback {

	public void callback(int number, int viewId);
	
}
