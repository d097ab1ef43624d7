/*
 * Reuses the manual waypoint dialog for editing a stored waypoint. The "WAYPOINT_ROW_ID" extra
 * selects the row, which is loaded from the database into the inherited name, set, latitude and
 * longitude fields. The OK button, relabelled Save, then writes the edited values back to the same
 * row through updateWaypoint.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.model.InvalidWaypointException;

public class EditWaypointDialogActivity extends CreateWaypointManuallyDialogActivity {
 
	long rowId;
	
	public EditWaypointDialogActivity() {
		super();
		rowId = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelButton.setText(R.string.generic_cancel);
		okButton.setText(R.string.generic_save);
		rowId = getIntent().getLongExtra("WAYPOINT_ROW_ID", -1);
		// Only positive ids are looked up; a missing extra gives -1 and leaves the fields empty
		// and the inherited OK behaviour unchanged, with only the button labels switched.
		if (rowId > 0){
			final AndroidWaypoint aWaypoint = app.getDB().fetchWayPoint(rowId);
			if (aWaypoint!= null){
				name.setText(aWaypoint.getName());
				double aLat = aWaypoint.getLatitude();
				double aLon = aWaypoint.getLongitude();

				set.setText(String.valueOf(aWaypoint.getSet()));
				lat.setText(String.valueOf(aLat));
				lon.setText(String.valueOf(aLon));

				// Replaces any listener already on the OK button, so saving updates the existing
				// row instead of running the inherited OK behaviour.
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							aWaypoint.setName(name.getText().toString());
							// Latitude and longitude come from the inherited latAsDouble and
							// lonAsDouble fields, not from parsing the lat and lon text boxes
							// here.
							aWaypoint.setLatitude(latAsDouble);
							aWaypoint.setLongitude(lonAsDouble);
							aWaypoint.setSet(set.getText().toString());
							// The dialog closes only on a successful update; on failure it stays
							// open with the user's edits so they can retry.
							if (app.getDB().updateWaypoint(rowId, aWaypoint)) {
								Toast.makeText(EditWaypointDialogActivity.this, R.string.waypoint_successfully_modified, Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(EditWaypointDialogActivity.this, R.string.error_modifying_wapoint, Toast.LENGTH_LONG).show();
							}
							
						} catch (InvalidWaypointException e) {
							Toast.makeText(EditWaypointDialogActivity.this, R.string.error_modifying_wapoint, Toast.LENGTH_LONG).show();
						}

					}
				});
			}
		}
	}
	
}
