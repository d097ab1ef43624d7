/*
 * Base activity for screens that use the RaceManagerApplication. It applies the theme chosen by
 * getRegattaTheme and stores the application in app. It opens, uploads and closes the
 * application's session across the create, resume and pause callbacks.
 */
package com.zensaro.client.android.viewcontroller;

import android.app.Activity;
import android.os.Bundle;

import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.application.ThemeSetter;

public class ApplicationAwareActivity extends Activity {
	
	protected RaceManagerApplication app;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate so views are built with it. Overrides of
    	// getRegattaTheme run before app is assigned and must not use it.
    	setTheme(getRegattaTheme());
        super.onCreate(savedInstanceState);
        app = (RaceManagerApplication) getApplication();
    	app.getLocalyticsSession().open();
    	app.getLocalyticsSession().upload();
    }
    
    public int getRegattaTheme() {
		return ThemeSetter.getThemeForActonBarActivity(getApplicationContext());
	}  
    
    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the session that onPause closed.
        app.getLocalyticsSession().open();
    }

    @Override
	public void onPause() {
		// Closed before super.onPause, pairing with the open in onCreate and onResume; each step uploads.
		app.getLocalyticsSession().close();
		app.getLocalyticsSession().upload();
		super.onPause();
	}

}
