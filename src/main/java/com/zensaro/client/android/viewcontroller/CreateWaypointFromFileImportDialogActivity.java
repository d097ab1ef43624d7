/*
 * Imports waypoints from a GPX file in the background and shows progress and a summary in the
 * inherited progress views. The task reads the FileClicked path and SetName from the intent,
 * parses the file and inserts each waypoint into that set. Added and duplicate waypoints are
 * counted in inherited counters, and both counts are recorded as metrics. The task is started once
 * in onCreate and cancelled in onDestroy.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.client.android.waypointimport.GpxParser;
import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.Waypoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class CreateWaypointFromFileImportDialogActivity extends CreateWaypointsProgressAbstractActivity {

	protected static final String TAG = "CreateWaypointFromFileImportActivity";
	
	/**
	 * Set by the background task when reading or parsing fails, and shown by onPostExecute. It
	 * stays null when no path was given.
	 */
	String errorMessage;
	
	private AsyncTask<Void, Integer, Boolean> task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    	// The message view must exist in the layout the superclass sets up during super.onCreate.
    	final TextView tv = (TextView) findViewById(R.id.AddDefaultWaypointsMessage);
    	tv.setText(R.string.WaypointLoadImportMessage);


    	task = new AsyncTask<Void, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... unused)
            {
            	boolean success = false;
                String file = getIntent().getStringExtra("FileClicked");
                String set = getIntent().getStringExtra("SetName");
                
                // Without a path nothing is parsed and success stays false, but the metrics are
                // still recorded.
                if (file != null) {
                	GpxParser gpx = new GpxParser();
                	try (FileInputStream in = new FileInputStream(new File(file))) {
                		List<AndroidWaypoint> points = gpx.parse(in);
                		foundWaypoints = points.size();
                		for (Waypoint point: points)
                		{
                			// Cancelling stops the loop between points, yet the run still counts
                			// as a success.
                			if (isCancelled()) break;
                			try {
                				// A constraint failure on insert is counted as a duplicate rather
                				// than failing the whole import.
                				app.getDB().createWaypoint(point.getName(), point.getSymbol(), point.getLatitude(), point.getLongitude(), set, true);
                				addedWaypoints++;
                			} catch (SQLiteConstraintException e) {
                				duplicateWaypoints++;
                			}

                			// Percent of points handled so far. For example, 3 added and 1
                			// duplicate of 8 found gives 4 / 8 * 100 = 50. foundWaypoints is at
                			// least 1 here because the loop only runs over a non-empty list.
                			publishProgress((int)(((float)addedWaypoints + duplicateWaypoints) / foundWaypoints * 100));
                		}
                		// Reached only when parsing and the loop finish without a caught
                		// exception. Each caught exception leaves success false with errorMessage
                		// set.
                		success = true;
                	} catch (FileNotFoundException e) {
                		errorMessage = "Found not found";
                		e.printStackTrace();
                	} catch (XmlPullParserException e) {
                		errorMessage = "File not valid GPX doucment";
                		e.printStackTrace();
        			} catch (IOException e) {
        				errorMessage = "Could not open file";
        				e.printStackTrace();
                	} catch (InvalidWaypointException e) {
                		errorMessage = "One or more waypoints appears invalid";
        				e.printStackTrace();
        			}
                }

                // Recorded on every outcome, failures included, with the counts reached so far.
                app.addMetric("Count of new Waypoints from File Import", addedWaypoints);
                app.addMetric("Count of duplicate Waypoints from File Import", duplicateWaypoints);
                
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success)
            {
            	spinnerImage.setVisibility(View.INVISIBLE);
            	if(success) {
            		// A file with no points gets its own message. A file whose points were all
            		// duplicates instead shows 0 new Waypoints added.
            		if(foundWaypoints == 0) {
            			gpsText.setText("No Waypoints were found");
            		} else {
            			if(addedWaypoints == 1) {
            				gpsText.setText("1 new Waypoint added");
            			} else {
            				gpsText.setText(addedWaypoints + " new Waypoints added");
            			}
            		}
            	} else {
            		gpsText.setText("An Error occurred. \n" + errorMessage);
            	}

            }
            
            @Override
            protected void onProgressUpdate(Integer ... percent)
            {
                // Each update also hides the spinner and shows the progress bar, which then stays
                // visible.
                progressBar.setProgress(percent[0]);
        		gpsText.setText("Adding new Waypoints");
            	progressBar.setVisibility(View.VISIBLE);
            	spinnerImage.setVisibility(View.INVISIBLE);
            }

    	};


    	// Cancel only finishes the activity; onDestroy then cancels the task.
    	cancelButton.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});

    	startTask();

    	app.getLocalyticsSession().tagEvent("Create Waypoints from File Import");
    	


    }

	private void startTask() {
		gpsText.setText("Parsing file");

		// An AsyncTask can be executed only once, so startTask must not be called again on the
		// same task.
		task.execute();
	}
	
	@Override
	protected void onDestroy() {
		// A running import stops at its next point and reports to no view.
		task.cancel(false);
		super.onDestroy();
	}

}
