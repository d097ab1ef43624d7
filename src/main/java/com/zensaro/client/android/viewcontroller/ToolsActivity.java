/*
 * A tools menu in which each button starts another screen (race list, waypoint lookup, settings,
 * first-run tutorial, about) or shows the rating dialog. Creating the screen tags an analytics
 * event. The rating button is only ever made visible, in onResume, when AppRaterManager says the
 * icon should show; otherwise its state comes from the layout.
 */
package com.zensaro.client.android.viewcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.zensaro.client.android.AppRater;
import com.zensaro.client.android.AppRaterManager;
import com.zensaro.client.android.R;
import com.zensaro.client.android.fragment.ApplicationAwareFragmentActivity;
import com.zensaro.client.android.application.EditPreferences;
import com.zensaro.client.android.fragment.WaypointsToolFragmentActivity;
import com.zensaro.client.android.wizard.firstrun.FirstRunWizardActivity;

public class ToolsActivity extends ApplicationAwareFragmentActivity  {

	private static final String TAG = "ToolsActivity";
    /**
     * Kept as a field, unlike the other buttons, because onResume needs it to reveal the rating
     * option.
     */
    private Button buttonRating;

	@Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.tools_layout); 
		Button buttonSelectActivity = (Button) findViewById(R.id.button_select_activity);
		Button buttonWawpointLookup = (Button) findViewById(R.id.button_waypoint_lookup );
		Button buttonTutorial = (Button) findViewById(R.id.button_tutorial);
		Button buttonSettings = (Button) findViewById(R.id.button_settings );
		Button buttonAbout = (Button) findViewById(R.id.button_about );
		buttonRating = (Button) findViewById(R.id.button_rating );
		getSupportActionBar().setTitle(R.string.tools_app_label);
		buttonSelectActivity.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
					startActivity(new Intent(ToolsActivity.this, SelectRaceActivity.class));

			}
		});
		buttonWawpointLookup.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
					startActivity(new Intent(ToolsActivity.this, WaypointsToolFragmentActivity.class));

			}
		});

		buttonSettings.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
					startActivity(new Intent(ToolsActivity.this, EditPreferences.class));

			}
		});
		buttonTutorial.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
					startActivity(new Intent(ToolsActivity.this, FirstRunWizardActivity.class));

			}
		});
		buttonAbout.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
					startActivity(new Intent(ToolsActivity.this, AboutScreenDialogActivity.class));

			}
		});
		
		buttonRating.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				// Opens the rating dialog directly, reading from the app's race preferences.
				AppRater.showRateDialog(ToolsActivity.this, app.getRacePreferences());
			}
		});
		// Tagged on every onCreate, so the event fires again whenever the activity is recreated,
		// for example after a rotation.
		app.getLocalyticsSession().tagEvent("Tools Activity Started");		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the button can appear after the user returns from another
		// screen. Nothing here hides it again once it has been shown.
		if (AppRaterManager.showRatingIcon(app.getRacePreferences())) {
			buttonRating.setVisibility(View.VISIBLE);
		}
	}



}
