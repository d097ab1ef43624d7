/*
 * Shows the settings screen built from the prefs resource and logs a settings-opened event to the
 * application's analytics session.
 */
package com.zensaro.client.android.application;

import com.zensaro.client.android.R;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Track the preferences
 * @see RacePreferences
 *
 */
public class EditPreferences extends PreferenceActivity {
	private RaceManagerApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be RaceManagerApplication.
		app = (RaceManagerApplication) getApplication();
		addPreferencesFromResource(R.layout.prefs);
		app.getLocalyticsSession().tagEvent("Settings Activity Started");
	}
}
