/*
 * Imports waypoints near the device's position from a web service into the local database and
 * shows progress on screen. onCreate takes the last known location from the best coarse provider.
 * If there is one, the background task starts at once; otherwise the activity waits for a location
 * update and starts the task from onRaceUpdate. The task fetches and parses the response, inserts
 * each waypoint and publishes a percentage, and onPostExecute then reports how many were added.
 * The found, added and duplicate counters are written on the background thread and read in the UI
 * callbacks.
 */
package com.zensaro.client.android.viewcontroller;

import android.database.sqlite.SQLiteConstraintException;
import android.location.Criteria;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.zensaro.client.android.application.RaceUpdateListener;
import com.zensaro.client.android.application.ThemeSetter;
import com.zensaro.client.android.webapi.WebRequestFetcherImpl;
import com.zensaro.client.android.webapi.WebResponseCallback;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.Waypoint;
import com.zensaro.model.WaypointJsonResponse;

public class CreateWaypointFromWebApiActivity extends CreateWaypointsProgressAbstractActivity implements RaceUpdateListener {
	protected static final String TAG = "CreateWaypointFromWebApiActivity";

	Location lastLocation;
	
	private AsyncTask<Void, Integer, Boolean> task;
	
	@Override
	public int getRegattaTheme() {
		return ThemeSetter.getThemeForDialog(this.getApplicationContext());
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        
        // Passing false lets a disabled provider be chosen, so lastLocation may be stale or null;
        // the null case is handled below.
        String provider = app.getRaceLocationManager().getLocationManager().getBestProvider(criteria, false);
        lastLocation = app.getRaceLocationManager().getLocationManager().getLastKnownLocation(provider);

        task = new AsyncTask<Void, Integer, Boolean>() {
        	// Stays false unless valid finishes its loop, so every error callback ends with the
        	// error message.
        	Boolean returnCode = false;
			
			@Override
			protected Boolean doInBackground(Void... unused) {
				WebRequestFetcherImpl webRequestFetcherImpl = new WebRequestFetcherImpl(app.getHmacKey(), app.getVersionName());
				// The URL carries the coordinates as decimal text, followed by the fixed 250.
				String url = "https://beta-api.waypoints.example/1.0/w/" + lastLocation.getLatitude() + "/" + lastLocation.getLongitude() + "/" + String.valueOf(250);
				webRequestFetcherImpl.doWebRequest(url, new WebResponseCallback() {
					
					@Override
					public void valid(String message, String hmac) {
						// Only fields marked with @Expose and valid for version 1.0 are read from
						// the JSON.
						Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setVersion(1.0).create();
						try {
							WaypointJsonResponse response = gson.fromJson(message, WaypointJsonResponse.class);
							// Gson gives null for an empty body; returnCode stays false.
							if (response == null) {
								return;
							}
							foundWaypoints = response.getCount();
							// A waypoint that fails validation throws out of the loop to the outer
							// catch. This ends the import with an error, although rows inserted
							// earlier stay in the database.
							for (Waypoint waypoint : response.getWaypoints()) {
								if (isCancelled()) break;
								try {
									app.getDB().createWaypoint(waypoint.getName(), waypoint.getSymbol(), waypoint.getLatitude(), waypoint.getLongitude(), waypoint.getSet(), true);
									addedWaypoints++;
								}
								catch (SQLiteConstraintException e) {
									// A constraint failure counts as an existing duplicate, and
									// the import goes on.
									duplicateWaypoints++;
								}
								// With 8 waypoints found and 2 processed, progress is (2 / 8) *
								// 100 = 25.
								publishProgress((int)(((float)(addedWaypoints + duplicateWaypoints)/(float)foundWaypoints)*100));
							}
							returnCode = true;
							app.addMetric("Count of new Waypoints from WebAPI", addedWaypoints);
							app.addMetric("Count of duplicate Waypoints from WebAPI", duplicateWaypoints);
						}
						catch (JsonSyntaxException e) {
							returnCode = false;
							Crashlytics.logException(e);
						}
						catch (JsonParseException e) {
							returnCode = false;
							Crashlytics.logException(e);
						} catch (InvalidWaypointException e) {
							returnCode = false;
							Crashlytics.logException(e);
						}
					}
					
					@Override
					public void invalidUrl(String url) {
						Log.d(TAG, "ERROR: The URL appears invalid: " +url);
					}
					
					@Override
					public void invalidHmac(String message, String hmac) {
						Log.d(TAG, "ERROR: Repsonse was not signed with valid HMAC");
					}
					
					@Override
					public void httperror(Throwable e) {
						Log.d(TAG, "ERROR: An HTTP error occurred: " + e.getMessage());
						Crashlytics.logException(e);
					}
					
					@Override
					public void httperror() {
						Log.d(TAG, "ERROR: An HTTP error occurred");
					}
					
					@Override
					public void shaError(String msg) {
						Log.d(TAG, "ERROR: SHA could not be initialised: " + msg);
					}
				});
				// Read after doWebRequest returns, so the result reflects the callback only if the
				// callback ran before this point.
				return returnCode;
			}
			
			@Override
			protected void onPostExecute(Boolean returnCode) {
				spinnerImage.setVisibility(View.INVISIBLE);
				if (returnCode) {
					// When 5 waypoints are found and all are duplicates, the text is "0 new
					// Waypoints added".
					if (foundWaypoints == 0) {
						gpsText.setText("No nearby Waypoints were found");
					}
					else if (addedWaypoints == 1) {
						gpsText.setText("1 new Waypoint added");
					}
					else {
						gpsText.setText(addedWaypoints + " new Waypoints added");
					}
				}
				else {
					gpsText.setText("An Error occurred. \nPlease try again later");
				}
			}
			
			@Override
			protected void onProgressUpdate(Integer... progress) {
				// Runs on the UI thread; the first update swaps the spinner for the progress bar.
				progressBar.setProgress(progress[0]);
				gpsText.setText("Adding new Waypoints");
				progressBar.setVisibility(View.VISIBLE);
				spinnerImage.setVisibility(View.INVISIBLE);
			}

		};
        if (lastLocation != null) {
        	spinnerImage.setVisibility(View.VISIBLE);
        	startTask();
        }
        else {
    		gpsText.setText("Waiting for location");
    		app.getRaceLocationManager().registerActivityAsListener(this);
        }

        
        cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        app.getLocalyticsSession().tagEvent("Create Waypoints from WebAPI");
    }
	
	/**
	 * An AsyncTask can be executed only once, so this must run at most once per activity.
	 */
	private void startTask() {
		gpsText.setText("Requesting nearby Waypoints");
		task.execute();
	}

	@Override
	public void onRaceUpdate() {
		lastLocation = app.getRaceLocationManager().getLastLocation();
		if (lastLocation != null) {
			// Unregistering first means later updates cannot start the task a second time.
			app.getRaceLocationManager().unRegisterActivityAsListener(this);
			startTask();
		}
	}

	@Override
	protected void onDestroy() {
		app.getRaceLocationManager().unRegisterActivityAsListener(this);
		// A running import stops at its next waypoint and reports to no view.
		task.cancel(false);
		super.onDestroy();
	}
}
