/*
 * Holds the Context and RaceManagerApplication passed to its constructor and has no other
 * behaviour.
 */
package com.zensaro.client.android.racesharing;

import android.content.Context;

import com.zensaro.client.android.application.RaceManagerApplication;

public class RaceSharingManager {
	Context ctx;
	RaceManagerApplication app;
	
	
	public RaceSharingManager(Context ctx, RaceManagerApplication app) {
		this.ctx = ctx;
		this.app = app;
		
	}
	
	

}
