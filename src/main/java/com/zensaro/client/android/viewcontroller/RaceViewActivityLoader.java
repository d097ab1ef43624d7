/*
 * Gate shown before the race navigator, rechecked on every resume. When the current race has no
 * marks, it explains this and shows buttons to edit the race or pick another one. Otherwise it
 * opens RaceViewFragmentActivity without a transition animation and finishes itself.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.fragment.EditRaceFragmentActivity;
import com.zensaro.client.android.fragment.RaceViewFragmentActivity;

public class RaceViewActivityLoader extends ApplicationAwareActivity {

	/**
	 * Its own application field, filled in onCreate, which runs before the onResume that reads it.
	 */
	RaceManagerApplication app;
	Button editRaceButton;
	Button chooseRaceButton;
	TextView message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.race_view_activity_loader);
		message = (TextView) findViewById(R.id.raceViewActivityLoaderText);
		app = (RaceManagerApplication) this.getApplication();
	}

	/**
	 * Makes both buttons visible and wires them; it only runs when the race has no marks, and
	 * calling it again just reattaches the same handlers.
	 */
	private void addHandlers() {
		editRaceButton = (Button) findViewById(R.id.goToEditRaceActivity);
		chooseRaceButton = (Button) findViewById(R.id.goToSelectRaceActivityButton);
		editRaceButton.setVisibility(View.VISIBLE);
		editRaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(RaceViewActivityLoader.this, EditRaceFragmentActivity.class));
			}
		});
		chooseRaceButton.setVisibility(View.VISIBLE);
		chooseRaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(RaceViewActivityLoader.this, SelectRaceActivity.class));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty mark list leaves nothing to navigate, so the user has to change the race first.
		if (app.getRaceManager().getCurrentRace().getMarkList().isEmpty()) {
			message.setText("The current race has no Marks selected.\n\nPlease either add marks to your race or choose another race to view in the Race Navigator");
			addHandlers();
		} else {
			message.setText("Loading race Navigator");
			// startActivity and finish are issued from a newly started thread rather than from the
			// resume callback itself.
			new Thread() {
				public void run() {
					Intent intent = new Intent(RaceViewActivityLoader.this, RaceViewFragmentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					// Finishing removes this loader from the back stack, so Back from the
					// navigator does not land here.
					finish();
				}
			}.start();
		}
	}

}
