package com.zensaro.client.android.fragment;

import android.content.Intent;

/**
 * Interface for responders that need to know whether this is the tablet or phone UI.
 */
public interface IsTabletModeResponder extends InTabletMode {
	void showSelectWaypoints(Intent intent);
	/**
	 * The parameters follow the onActivityResult order: request code, result code, then data.
	 */
	void processMarkResult(int requestCode, int resultCode, Intent intent);
}
