/*
 * Callback interface that passes a String value together with a view id.
 */
package com.zensaro.client.android.viewcallback;

public interface StringBasedCallback {

	public void callback(String string, int viewId);
	
}
