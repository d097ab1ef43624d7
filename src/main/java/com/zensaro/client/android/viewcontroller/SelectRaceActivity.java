/*
 * Lists saved races and lets the user create one or act on one through a popup menu (stats, edit,
 * copy, delete, share). The list adapter is shared state: after every change it is refreshed and
 * then notified so the ListView redraws. On each resume, a loading spinner starts after a short
 * delay, and a background task persists the current race and reloads the list. Edit and copy make
 * a race current in the race manager and close with RESULT_OK.
 */
package com.zensaro.client.android.viewcontroller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.client.android.R;
import com.zensaro.client.android.adaptor.SelectRaceArrayAdaptor;
import com.zensaro.client.android.fragment.EditRaceFragmentActivity;
import com.zensaro.client.android.service.RaceSharingService;
import com.zensaro.client.android.view.RaceListPopupToolbar;
import com.zensaro.client.android.viewcallback.StringBasedCallback;

import java.util.Timer;
import java.util.TimerTask;

public class SelectRaceActivity extends ApplicationAwareActivity implements OnItemClickListener {

	private static final String TAG = "SelectRaceActivity";
	private ListView raceList;
	private Button createRace;
	/**
	 * Shared by the create button, the background task, the popup callback and the delete dialog.
	 */
	SelectRaceArrayAdaptor selectRaceArrayAdapter;
	private TextView noRaceBlurb;
	ImageView spinnerImage;
	View rotatingImage;
	/**
	 * Taken from the spinner view's background in onCreate and started later by AnimationTimer.
	 */
	AnimationDrawable spinnerAnimation;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_race_layout);
		createRace = (Button) findViewById(R.id.createRace);
		createRace.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					// The race is created before the refresh so the new race appears in the list,
					// and the race editor screen is started afterwards.
					app.getRaceManager().createNewRace();
					selectRaceArrayAdapter.refresh();
					selectRaceArrayAdapter.notifyDataSetChanged();
					startActivity(new Intent(SelectRaceActivity.this, EditRaceFragmentActivity.class));

				}
			});

		rotatingImage =  findViewById(R.id.loadProgress);
		spinnerImage = (ImageView) findViewById(R.id.loadProgress);
		// The background has to be set to the animation resource before getBackground can be cast
		// to AnimationDrawable.
		spinnerImage.setBackgroundResource(R.drawable.loading_animation);
		    spinnerAnimation = (AnimationDrawable)spinnerImage.getBackground();
		raceList = (ListView)  findViewById(R.id.raceList);
		TableLayout noDataView = (TableLayout)findViewById(R.id.noDataView);
		// When the adapter has no rows, the ListView shows noDataView in its place.
		raceList.setEmptyView(noDataView);

		selectRaceArrayAdapter = new SelectRaceArrayAdaptor(SelectRaceActivity.this, R.layout.select_race_list_item, app);
		raceList.setAdapter(selectRaceArrayAdapter);
		raceList.setOnItemClickListener(SelectRaceActivity.this);


	}


	/**
	 * A new task is built on every call because an AsyncTask instance can be executed only once,
	 * and onResume runs one each time.
	 */
	public AsyncTask<Void, Void, Boolean> raceListUpdateTask() {return new AsyncTask<Void, Void, Boolean>() {
		@Override protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread: it persists the current race and reloads the adapter's data.
			// The returned value is always null and is never read.
			app.getRaceManager().persistRace(true);	
			selectRaceArrayAdapter.refresh();
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the background refresh, so the list redraws with the
			// reloaded data.
			selectRaceArrayAdapter.notifyDataSetChanged();
		}
	};   
	}





	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
		// Rows are found by the "popupbutton" tag. A tap on a row without one does nothing, and
		// only a view whose id is R.id.popupButton opens the menu.
		View popupButton = view.findViewWithTag("popupbutton");
		
		if (popupButton != null) {
			
			switch (popupButton.getId()) {
				case (R.id.popupButton):
					// The adapter maps the row position to the race uuid that the menu actions
					// work on.
					showPopupMenu(popupButton, selectRaceArrayAdapter.getUUID(position));
					break;
			}
			
		} 
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Timer(false) uses a non-daemon thread. The task starts the spinner 100 ms later and then
		// cancels itself.
		Timer timer = new Timer(false);
		
		timer.schedule(new AnimationTimer(spinnerAnimation), 100);
		
			
	    AsyncTask<Void, Void, Boolean> task = raceListUpdateTask();
	    task.execute();
		
	}

	public void showPopupMenu(View view, final String uuid) {
		
		StringBasedCallback callback = new StringBasedCallback() {
			
			@Override
			public void callback(String uuid, int menuID) {
				switch (menuID) {
				case R.id.race_list_popup_stats:
					Log.d("SelectRaceActivity", "Callback is with uuid: " + uuid);
					break;
				case R.id.race_list_popup_edit:
					// Loads the race from the database and makes it the current race. The result
					// intent carries no extras, so the choice lives only in the race manager.
					app.getRaceManager().setRace(app.getDB().fetchRace(uuid));
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
		
				case R.id.race_list_popup_delete:
					// Nothing is deleted until the user answers the dialog, and the dialog
					// refreshes the list itself on success.
					showRaceDeleteConfimation(uuid);

					break;
				case R.id.race_list_popup_copy:
					// Creates a new race from the chosen one, passing localized dummy start and
					// finish line names, and makes the copy current before closing.
					app.getRaceManager().setRace(app.getRaceManager().copyToNewRace(uuid, getString(R.string.dummy_start_line), getString(R.string.dummy_finish_line)));
					intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
					break;
				case R.id.race_list_popup_share:
					Toast.makeText(SelectRaceActivity.this, R.string.race_sharing_in_progress, Toast.LENGTH_LONG).show();
			        // The upload runs in RaceSharingService. SENDER_ADDRESS is copied from the
			        // intent that opened this screen and is null if that intent lacks it.
			        Intent raceSharing = new Intent(SelectRaceActivity.this, RaceSharingService.class);
			        raceSharing.putExtra("SENDER_ADDRESS", getIntent().getStringExtra("SENDER_ADDRESS"));
			        raceSharing.putExtra("RACE_UUID", uuid);
					raceSharing.putExtra("SERVICE_TASK", "UPLOAD_SHARED_RACE");
				    SelectRaceActivity.this.startService(raceSharing);
					break;
					
		
			
				}
				
				
				// Runs after every menu choice, including the cases that have already called
				// finish.
				selectRaceArrayAdapter.refresh();
				selectRaceArrayAdapter.notifyDataSetChanged();
			}
		};
		
		 new RaceListPopupToolbar(view, uuid, callback).showPopupMenuAction();
			
	}
	


	/**
	 * setCancelable(false) means back or an outside tap cannot dismiss the dialog, so only Yes or
	 * No closes it.
	 */
	final void showRaceDeleteConfimation(final String uuid) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this race?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		    			// The list is refreshed only when deleteRace reports success; otherwise a
		    			// failure toast is shown and the list is left as it was.
		    			if (app.getDB().deleteRace(uuid)) {
		    				Toast.makeText(app.getContext(), "Race deleted", Toast.LENGTH_LONG).show();
		    				selectRaceArrayAdapter.refresh();
							selectRaceArrayAdapter.notifyDataSetChanged();
		    			} else {
		    				Toast.makeText(app.getContext(), "Delete failed", Toast.LENGTH_LONG).show();
		    			}
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Starts the given animation once on the timer's thread and then cancels itself, so the task
	 * does not run again.
	 */
	static class AnimationTimer extends TimerTask {
		AnimationDrawable animation;
		
		public AnimationTimer(AnimationDrawable animation) {
			this.animation = animation;
		}
		@Override
		public void run() {
			animation.start();
			cancel();
		}
		
	}
	
}
