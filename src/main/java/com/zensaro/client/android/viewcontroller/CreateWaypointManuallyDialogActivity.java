/*
 * Lets the user type a waypoint name plus latitude and longitude text, shows each coordinate in
 * the race's location format as it is typed, and saves the waypoint to the database when OK is
 * pressed. The lat and lon text watchers parse their field into latAsDouble or lonAsDouble and
 * fill the matching formatted TextView, or blank it when parsing fails. checkButtonEnabled then
 * counts a non-empty formatted box as proof of a valid coordinate. After a successful save the OK
 * handler clears the fields, so another waypoint can be entered without closing the dialog.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.zensaro.client.android.util.DistanceUtil;
import com.zensaro.client.android.util.GpsWaypointFormatter;
import com.zensaro.model.InvalidWaypointException;

public class CreateWaypointManuallyDialogActivity extends CreateWaypointDialogActivity {
	protected static final String TAG = "CreateWaypointManuallyDialogActivity";
	Button okButton;
	Button cancelButton;
	EditText name, lat, lon;
	TextView latFormatted, lonFormatted;

	/**
	 * Last parsed coordinates. A failed parse leaves the previous value here, but it also blanks
	 * the formatted box, which disables OK, so an old value cannot be submitted.
	 */
	double latAsDouble, lonAsDouble;

	/**
	 * Read once at creation, so a preference change made while the dialog is open does not
	 * reformat the coordinates.
	 */
	int locationFormat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_waypoint_manually);
		okButton = (Button) findViewById(R.id.waypointManualOkButton);
		cancelButton = (Button) findViewById(R.id.waypointManualCancelButton);
		name = (EditText) findViewById(R.id.waypointManualName);
		lat = (EditText) findViewById(R.id.waypointManualLat);
		lon = (EditText) findViewById(R.id.waypointManualLon);
		latFormatted = (TextView) findViewById(R.id.waypointManualLatFormatted);
		lonFormatted = (TextView) findViewById(R.id.waypointManualLonFormatted);
		locationFormat = app.getRacePreferences().getLocationFormat();

		// the ok button is only enabled if the name is set and both co-ordinates could be formatted
		checkButtonEnabled();

        setupAutocomplete();

		// if the ok button is pressed, try to create the waypoint; a non-unique name is reported separately
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
                    // A result above zero counts as success; zero or less falls through to the
                    // failure toast. The set name from the autocomplete field is stored with the
                    // coordinates.
                    if (app.getDB().createWaypoint(name.getText().toString(), "", latAsDouble, lonAsDouble, set.getText().toString(), false) > 0) {
						Toast.makeText(CreateWaypointManuallyDialogActivity.this, R.string.newWPManualPasses, Toast.LENGTH_LONG).show();
						// Clearing the name makes the checkButtonEnabled call below disable OK,
						// whatever the coordinate watchers leave in the formatted boxes.
						name.setText("");
						lat.setText("");
						lon.setText("");
						checkButtonEnabled();
						name.requestFocus();
                        // Offers the set name as a future suggestion only when it is not already
                        // in the adapter, then refreshes the list.
                        spinnerArrayAdapter.addIfNew(set.getText().toString());
                        spinnerArrayAdapter.notifyDataSetChanged();
						app.getLocalyticsSession().tagEvent("Create Waypoint from manual co-ordinates");

					} else {
						Toast.makeText(CreateWaypointManuallyDialogActivity.this, R.string.newWPManualFails, Toast.LENGTH_LONG).show();
					}
				} catch (NumberFormatException e) {
					Toast.makeText(CreateWaypointManuallyDialogActivity.this, R.string.newWPManualFails, Toast.LENGTH_LONG).show();
                } catch (SQLiteConstraintException e) {
                    // A database constraint violation is shown as a non-unique name, separate from
                    // the generic failure message.
                    Toast.makeText(CreateWaypointManuallyDialogActivity.this, R.string.newWPManualNotUnique, Toast.LENGTH_LONG).show();
                } catch (InvalidWaypointException e) {
                    Toast.makeText(CreateWaypointManuallyDialogActivity.this, R.string.newWPManualFails, Toast.LENGTH_LONG).show();
                    Crashlytics.logException(e);
                }
			}
		});

		// if the cancel button is pressed, the dialog is closed
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// when the text changes in the name, we want to check that the OK button is still valid
		name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				checkButtonEnabled();
			}
		});

		// for latitudes, if the text is valid, then replace the formatted latitude box with the converted latitude of the current format
		lat.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					// The parsed value is stored before formatting, so a value that parses but
					// fails to format is kept while its box is still blanked.
					latAsDouble = GpsWaypointFormatter.convertLatToDouble(lat.getText().toString());
					latFormatted.setText(DistanceUtil.convertLocToPrettyString('N', 'S', latAsDouble, locationFormat));
				} catch (NumberFormatException e) {
					latFormatted.setText("");
				} catch (IllegalArgumentException e) {
					latFormatted.setText("");
				}
				checkButtonEnabled();
			}
		});

		// for longitudes, if the text is valid, then replace the formatted longitude box with the converted longitude of the current format
		lon.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				try {
					lonAsDouble = GpsWaypointFormatter.convertLonToDouble(lon.getText().toString());
					// Uses 'E' and 'W' as the hemisphere letters, where the latitude watcher uses
					// 'N' and 'S'.
					lonFormatted.setText(DistanceUtil.convertLocToPrettyString('E', 'W', lonAsDouble, locationFormat));
				} catch (NumberFormatException e) {
					lonFormatted.setText("");
				} catch (IllegalArgumentException e) {
					lonFormatted.setText("");
				}
				checkButtonEnabled();
			}
		});
	}

	final void checkButtonEnabled() {
		// All three boxes must be non-empty. For example, a name with a parseable latitude but an
		// unparseable longitude leaves lonFormatted empty, so OK stays disabled.
		okButton.setEnabled((name.getText().length() > 0) && (latFormatted.getText().length() > 0) && (lonFormatted.getText().length() > 0));
	}

    @Override
    protected void gotoNextField() {
        // Moves focus from the name to the latitude field.
        lat.requestFocus();
    }
}
