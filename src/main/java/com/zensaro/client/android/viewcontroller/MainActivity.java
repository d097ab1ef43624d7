/*
 * Home screen that routes to race editing, the race view, tools and settings. Editing and starting
 * a race both check EULA acceptance and send the user to the first-run wizard if it is missing;
 * that wizard also opens on creation when first-run setup is incomplete. The showToast flag tells
 * leaving for one of these screens apart from leaving the app in some other way. Each navigation
 * clears it, onResume sets it again, and onPause warns that GPS is still in use only if it is
 * still set while a race is running. onDestroy tags and uploads the app's metrics.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.client.android.application.ThemeSetter;
import com.zensaro.client.android.fragment.EditRaceFragmentActivity;
import com.zensaro.client.android.application.EditPreferences;
import com.zensaro.client.android.wizard.firstrun.FirstRunWizardActivity;

public class MainActivity extends ApplicationAwareActivity {
	private TextView racingMessage;
	LinearLayout mainView;
	/**
	 * True means the next pause did not come from this activity's own navigation; it starts true
	 * and is reset on every resume.
	 */
	boolean showToast = true;

	/**
	 * Uses the theme meant for activities without an action bar instead of the inherited default.
	 */
	@Override
	public int getRegattaTheme() {
		return ThemeSetter.getThemeForNonActonBarActivity(getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Button start = (Button) findViewById(R.id.startButton);
		Button editRace = (Button) findViewById(R.id.editRace);
		Button exit = (Button) findViewById(R.id.exit);
		Button tools = (Button) findViewById(R.id.tools);
		Button settings = (Button) findViewById(R.id.settings);
		racingMessage = (TextView) findViewById(R.id.racingMessage);
		mainView = (LinearLayout) findViewById(R.id.mainActivityLayout);

		editRace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.hasAcceptedEula())
					startActivity(new Intent(MainActivity.this, EditRaceFragmentActivity.class));
				else
					startActivity(new Intent(MainActivity.this, FirstRunWizardActivity.class));
				showToast = false;
			}
		});

		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (app.hasAcceptedEula()) {
					// Hides the home layout while the race view loads; onResume makes it visible
					// again on return.
					mainView.setVisibility(View.INVISIBLE);
					startActivity(new Intent(MainActivity.this, RaceViewActivityLoader.class));
				} else {
					startActivity(new Intent(MainActivity.this, FirstRunWizardActivity.class));
				}
				showToast = false;
			}
		});

		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAndExit();
			}
		});

		tools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTools();
			}
		});

		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSettings();
			}
		});

		// Runs on every creation until the preferences record that first run is complete, and
		// suppresses the GPS toast for the resulting pause.
		if (!app.getRacePreferences().isFirstRunCompleted()) {
			Intent firstRun = new Intent(this, FirstRunWizardActivity.class);
			startActivity(firstRun);
			showToast = false;
		}
	}

	final void startSettings() {
		Intent settingsIntent = new Intent(this, EditPreferences.class);
		startActivity(settingsIntent);
		showToast = false;
	}

	final void startTools() {
		Intent toolIntent = new Intent(this, ToolsActivity.class);
		startActivity(toolIntent);
		showToast = false;
	}

	/**
	 * Stops racing before finishing, so leaving through Exit ends the race; other ways of leaving
	 * only trigger the toast in onPause.
	 */
	final void stopAndExit() {
		app.stopRacing();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		showToast = true;
		mainView.setVisibility(View.VISIBLE);
		// The racing banner reflects the app's state each time the screen returns, because a race
		// can start or stop on other screens.
		if (app.isRacing())
			racingMessage.setVisibility(View.VISIBLE);
		else
			racingMessage.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		// Checked before super.onPause so the warning appears as the user leaves while a race
		// keeps using GPS.
		if (showToast && app.isRacing())
			Toast.makeText(MainActivity.this, R.string.gpsInUse, Toast.LENGTH_LONG).show();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The metrics event is tagged before upload, so it is included in the same upload call.
		app.getLocalyticsSession().tagEvent("Metrics", app.getMetrics());
		app.getLocalyticsSession().upload();
		super.onDestroy();
	}

}
