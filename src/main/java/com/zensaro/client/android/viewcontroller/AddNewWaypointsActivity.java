/*
 * Lists the ways to add waypoints and starts the matching activity for the tapped row: web search,
 * manual entry, current GPS position or a file. The GPS row first checks that location is enabled.
 * A return from the location settings screen reopens the GPS dialog once a provider is on. A file
 * picked in the chooser comes back through onActivityResult and is passed to the import activity,
 * and the waypoint count is requeried on every resume.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.zensaro.client.android.application.GpsStatusInfo;
import com.zensaro.client.android.fragment.ApplicationAwareFragmentActivity;
import com.zensaro.client.android.fragment.FileChooserFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddNewWaypointsActivity extends ApplicationAwareFragmentActivity implements OnItemClickListener {

	/**
	 * Row positions. They must follow the order of the AddCreateTitles and AddCreateDescriptions
	 * arrays, because onItemClick switches on the tapped row's position.
	 */
	private final static int SEARCH_ONLINE = 0;
	private final static int ENTER_MANUAL = 1;
	private final static int CURRENT_POSITION = 2;
	private final static int FROM_FILE = 3;

	/**
	 * Request code for the search, manual and file chooser launches. onActivityResult treats any
	 * RESULT_OK return carrying it as a chosen file.
	 */
	private final static int PICKFILE_RESULT_CODE = 1;

	private static final String TAG = "AddNewWaypointsActivity";


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewwaypoint);

		String[] titles = getResources().getStringArray(R.array.AddCreateTitles);
		String[] descriptions = getResources().getStringArray(R.array.AddCreateDescriptions);

		setTitle(R.string.CreateWaypointTitle);

		List<HashMap<String,String>> listArray = new ArrayList<HashMap<String,String>>();
		// Rows are built only when both arrays have the same length. Otherwise the list stays
		// empty and no option can be tapped.
		if(titles.length == descriptions.length) {
			for(int i = 0; i < descriptions.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("text1", titles[i]);
				map.put("text2", descriptions[i]);
				listArray.add(map);
			}
		}

		ListView listView = (ListView) findViewById(R.id.AddNewWaypointsList);
		// Each map's text1 and text2 keys fill the two text views of the two-line row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, listArray, R.layout.two_line_list_item, new String[] {"text1", "text2"}, new int[]{R.id.text1, R.id.text2 } );
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch(position) {
		case SEARCH_ONLINE:
			// TODO record usage metrics here
			Intent searchOnlineIntent = new Intent(this, CreateWaypointFromWebApiActivity.class);
			startActivityForResult(searchOnlineIntent, PICKFILE_RESULT_CODE);
			break;
		case ENTER_MANUAL:
			Intent enterManualIntent = new Intent(this, CreateWaypointManuallyDialogActivity.class);
			startActivityForResult(enterManualIntent, PICKFILE_RESULT_CODE);
			break;
		case CURRENT_POSITION:
			// With GPS location off, an alert is shown instead of opening the dialog.
			if (!app.getGpsStatusInfo().isGpsLocationEnabled()) {
				buildAlertMessageNoGps();
			} else {
				// TODO record usage metrics here
				Intent currentPositionIntent = new Intent(this, CreateWaypointFromGpsDialogActivity.class);
				startActivityForResult(currentPositionIntent, CURRENT_POSITION);
			}
			break;
		case FROM_FILE:
			Intent fromFileIntent = new Intent(this, FileChooserFragmentActivity.class);
			startActivityForResult(fromFileIntent, PICKFILE_RESULT_CODE);
			break;
		}

	}

	@Override
	protected void launchGpsOptions() {
		// Started with GPS_PREFRENCES so that onActivityResult can recognise the return from the
		// location settings and retry the GPS dialog.
		Intent callGPSSettingIntent = app.getGpsStatusInfo().getLocationPreferencesIntent();
		startActivityForResult(callGPSSettingIntent,GpsStatusInfo.GPS_PREFRENCES);
	}


	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {

		// Returning from location preferences activity
		if (requestCode == GpsStatusInfo.GPS_PREFRENCES) {
			// Only result code 0 (RESULT_CANCELED) continues; a non-empty provider list then
			// reopens the GPS waypoint dialog.
			if (resultCode == Activity.RESULT_CANCELED){
				// A null or empty providers string means none was turned on, so nothing is
				// launched.
				String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				if (provider != null && !provider.isEmpty()) {
					Log.v(TAG, " Location providers: " + provider);
					// launch Create Waypoint from GPS dialog
					Intent intentGps = new Intent(this, CreateWaypointFromGpsDialogActivity.class);
					startActivityForResult(intentGps,CURRENT_POSITION);
				}
			}
		}
		
		// File chooser activity
		if(requestCode == PICKFILE_RESULT_CODE && resultCode == Activity.RESULT_OK){

			// Shows the chosen file's path as a long toast before the import starts.
			Toast.makeText(this, "File is: " + intent.getData().getPath(), Toast.LENGTH_LONG).show();
			// The chosen file goes on to the import as a file VIEW intent (choose the set, then import).
			startActivity(new Intent(Intent.ACTION_VIEW, intent.getData(), this, CreateWaypointFromFileImportActivity.class));

		}
	}
	
	
    @Override
	public void onResume() {
		super.onResume();
		// Refreshes the application's waypoint count on every return to this screen, for example
		// after an import or a dialog closes.
		app.requeryWaypointCount();
	}

}
