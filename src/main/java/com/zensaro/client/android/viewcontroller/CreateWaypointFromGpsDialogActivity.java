/*
 * Lets the user save a named waypoint at the device's current position. Location updates from the
 * race location manager arrive in onRaceUpdate, which copies latitude and longitude into text
 * views once the fix is accurate enough. Text watchers then format those values with N/S and E/W,
 * and checkButtonEnabled enables OK only when a name and both formatted strings are present. OK
 * writes a row through the app database and clears the form for another entry. The activity
 * registers as a location listener in onCreate and unregisters in onDestroy.
 */
package com.zensaro.client.android.viewcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceUpdateListener;
import com.zensaro.client.android.util.DistanceUtil;
import com.zensaro.model.InvalidWaypointException;

import java.util.TimerTask;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

public class CreateWaypointFromGpsDialogActivity extends CreateWaypointDialogActivity implements RaceUpdateListener, PreferenceChangeListener {
	protected static final String TAG = "CreateWaypointManuallyDialogActivity";

	EditText name;
	TextView lat;
	TextView latFormatted;
	TextView lon;
	TextView lonFormatted;
	Button okButton;
	Button cancelButton;
	
	TextView gpsText;
	View locationFields;
	/**
	 * Largest fix accuracy that is still accepted, in metres as Location.getAccuracy reports it; a
	 * fix must be strictly below this value.
	 */
	private int gpsAccuracyPreference;
	AnimationDrawable spinnerAnimation;
	private InputMethodManager mgr;

	/**
	 * The same view as the spinner ImageView; it is shown while the fix is too inaccurate and
	 * hidden once coordinates are filled in.
	 */
	View rotatingImage;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.create_waypoint_from_gps);
        
        okButton = (Button) findViewById(R.id.ok_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        
        name = (EditText) findViewById(R.id.Waypoint_Entry_Name); 
        lat = (TextView) findViewById(R.id.Waypoint_Entry_Lat_Value); 
        lon = (TextView) findViewById(R.id.Waypoint_Entry_Lon_Value);

        gpsText = (TextView) findViewById(R.id.create_race_gps_wait_text);
        latFormatted = (TextView) findViewById(R.id.Waypoint_Entry_Lat_Value_formatted);
        lonFormatted = (TextView) findViewById(R.id.Waypoint_Entry_Lon_Value_formatted);
        locationFields = findViewById(R.id.Waypoint_Entry_Details);
        rotatingImage = findViewById(R.id.RotatingImage);

        // Runs before any listener is attached, so OK reflects the initial field contents before
        // any location arrives.
        checkButtonEnabled();

        // From here on onRaceUpdate may be called; onDestroy removes the registration.
        app.getRaceLocationManager().registerActivityAsListener(this);
        
        SharedPreferences pref = app.getRacePreferences().getPreferences();
        // The preference is stored as a string, so it is parsed here; when it is absent the
        // threshold is 15.
        gpsAccuracyPreference = Integer.parseInt(pref.getString("waypoint_create_gps_accuracy", "15"));
        
        // set up the spinner animation on the ImageView
        ImageView spinningWheel = (ImageView) findViewById(R.id.RotatingImage);
        spinningWheel.setBackgroundResource(R.drawable.loader_anim);
        spinnerAnimation = (AnimationDrawable) spinningWheel.getBackground();

		setupAutocomplete();
        
        
        okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// Coordinates are parsed back from the text views, so a non-numeric value
					// raises NumberFormatException below and nothing is saved. A duplicate name
					// surfaces as SQLiteConstraintException. An id above zero counts as success.
					long id = app.getDB().createWaypoint(name.getText().toString(), "", Double.valueOf(lat.getText().toString()), Double.valueOf(lon.getText().toString()), set.getText().toString(), false); 
					if (id > 0) {
						Toast.makeText(CreateWaypointFromGpsDialogActivity.this, R.string.waypoint_created_successfully, Toast.LENGTH_LONG).show();
						// Clearing the name makes checkButtonEnabled disable OK until a new name
						// is typed; the coordinates are refilled by the next accepted fix.
						name.setText("");
						lat.setText("");
						lon.setText("");
						checkButtonEnabled();
						name.requestFocus();
						app.getLocalyticsSession().tagEvent("Create Waypoint from Location");
					}
					else {
						Toast.makeText(CreateWaypointFromGpsDialogActivity.this, R.string.waypoint_could_not_be_created, Toast.LENGTH_LONG).show();
					}
				}
				catch (NumberFormatException e) {
					Toast.makeText(CreateWaypointFromGpsDialogActivity.this, R.string.waypoint_could_not_be_created, Toast.LENGTH_LONG).show();
				}
				catch (SQLiteConstraintException e) {
					Toast.makeText(CreateWaypointFromGpsDialogActivity.this, R.string.waypoint_name_already_exists, Toast.LENGTH_LONG).show();
				} catch (InvalidWaypointException e) {
					Toast.makeText(CreateWaypointFromGpsDialogActivity.this, R.string.waypoint_could_not_be_created, Toast.LENGTH_LONG).show();
				}
			}
		});
        
        cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				checkButtonEnabled();
			}
		});
        
        lat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					// Either exception leaves the formatted view empty, which keeps OK disabled.
					latFormatted.setText(DistanceUtil.convertLatOrLonToPrettyString('N', 'S', lat.getText().toString()));
				}
				catch (NumberFormatException e) {
					latFormatted.setText("");
				}
				catch (IllegalArgumentException e) {
					latFormatted.setText("");
				}
				checkButtonEnabled();
			}
		});
        
        lon.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					lonFormatted.setText(DistanceUtil.convertLatOrLonToPrettyString('E', 'W', lon.getText().toString()));
				}
				catch (NumberFormatException e) {
					lonFormatted.setText("");
				} catch (IllegalArgumentException e) {
					lonFormatted.setText("");
				}
				checkButtonEnabled();
			}
		});
    }

	/**
	 * Gates OK on the formatted strings rather than the raw coordinates, so a coordinate the
	 * formatter rejects cannot be saved.
	 */
	final void checkButtonEnabled() {
		okButton.setEnabled(name.getText().length() > 0 && latFormatted.getText().length() > 0 && lonFormatted.getText().length() > 0); 
	}
	
	@Override
	public void onRaceUpdate() {
		Location location = app.getRaceLocationManager().getLastLocation();
		// With the default threshold of 15, a fix with accuracy 9.5 fills the fields, while
		// accuracy 15 or 22 does not. A fix that reports no accuracy is accepted as it is.
		if (location.hasAccuracy() && location.getAccuracy() < gpsAccuracyPreference) {
			doFieldUpdate(location);
		}
		else if (!location.hasAccuracy()) {
			doFieldUpdate(location);
		}
		else {
			// Coordinates that were already filled are kept and only the status text and spinner
			// change, so OK stays enabled for the last accepted fix.
			gpsText.setText(R.string.location_accuracy_is_currently);
			rotatingImage.setVisibility(View.VISIBLE);
			checkButtonEnabled();
		}
	
	}

	
	/**
	 * Setting lat and lon fires their text watchers, which reformat the values and re-check OK
	 * before the final check here.
	 */
	private void doFieldUpdate(Location location) {
		lat.setText(String.valueOf(location.getLatitude()));
		lon.setText(String.valueOf(location.getLongitude()));
		gpsText.setText(R.string.lat_and_long_are_currently);
		locationFields.setVisibility(View.VISIBLE);
		rotatingImage.setVisibility(View.INVISIBLE);
		checkButtonEnabled();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the animation 100 ms later, because an AnimationDrawable started before its view
		// is attached to the window does not run. Posted to the view, it runs on the UI thread; it is
		// posted again on every resume.
		rotatingImage.postDelayed(new AnimationTimer(spinnerAnimation),100);
	}
	
	/**
	 * TimerTask is a Runnable, so it can be posted to a view instead of being scheduled on a
	 * Timer.
	 */
	static class AnimationTimer extends TimerTask
	{
	    AnimationDrawable animation;
	    public AnimationTimer(AnimationDrawable anim)
	    {
	        animation = anim;
	    }
	    @Override
	    public void run()
	    {
	        animation.start();
	        // The task is posted only once, so it runs once; cancelling it only marks it done.
	        this.cancel();
	    }
	}
	
	@Override
	protected void onDestroy() {
		app.getRaceLocationManager().unRegisterActivityAsListener(this);
		super.onDestroy();
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent event) {
		// Only the accuracy key matters; on a non-integer value the threshold falls back to the
		// same 15 used in onCreate.
		if (event.getKey().equals("waypoint_create_gps_accuracy")) {
			try {
				gpsAccuracyPreference = Integer.valueOf(event.getNewValue());
			}
			catch (NumberFormatException e) {
				gpsAccuracyPreference = Integer.parseInt("15");
			}
		}
	}

	@Override
	protected void gotoNextField() {
		// Hides the soft keyboard instead of moving focus, since the remaining fields are filled
		// from location and not typed.
		mgr.hideSoftInputFromWindow(name.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
