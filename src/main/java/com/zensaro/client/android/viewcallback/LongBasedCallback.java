/*
 * Callback interface that passes a long value together with a view id.
 */
package com.zensaro.client.android.viewcallback;

public interface LongBasedCallback {

	public void callback(long number, int viewId);
	
}
