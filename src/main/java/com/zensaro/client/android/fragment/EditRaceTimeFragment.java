/*
 * Lets the user rename the current race and change its start time. The name moves both ways:
 * onResume and UpdateRaceDetails copy it from the race into the field, while focus changes and
 * onPause write the field back. The start time is edited in EditRacePopupDateTimeDialogActivity,
 * and a successful result redraws the date and time. It registers with the host activity for race
 * refreshes from onStart to onStop.
 */
package com.zensaro.client.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.viewcontroller.EditRacePopupDateTimeDialogActivity;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Lets the user edit the name and start time of the race under edit.
 * 
 */
public class EditRaceTimeFragment extends ApplicationAwareFragment 
implements EditRaceFragmentActivity.EditRaceUpdateListener {

	EditText raceName;
	DateFormat dateFormat;
	DateFormat timeFormat;
	TextView textEditRaceDate;
	TextView textEditRaceTime;
	private ImageButton buttonEditTime;

	private EditRaceUpdateNotifier mListener;
	/**
	 * Create a new instance of this fragment, providing the title
	 * as an argument.
	 */
	public static Fragment newInstance(String title) {
		EditRaceTimeFragment f = new EditRaceTimeFragment();

		// Supply the title as an argument.
		Bundle args = new Bundle();
		args.putString("title", title);
		f.setArguments(args);

		return f;
	}

	public EditRaceTimeFragment() {
		super();
		// Medium date and short time in the default locale, e.g. a start time shows as a date line
		// and a separate hours-and-minutes line.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	}

	/**
	 * Results for this code come back to this fragment because clickEditStartTime starts the
	 * dialog through the fragment's own startActivityForResult.
	 */
	static final int EDIT_TIME_RETURN_CODE = 1001;

	@Override
	public void onResume(){
		super.onResume();
		// Redraws from the race each time the page resumes, so edits made elsewhere show even
		// without a notification.
		UpdateRaceDetails();
	}
	@Override
	public void onStart() {
		super.onStart();
		try {
			mListener = (EditRaceUpdateNotifier) getActivity();
			mListener.registerAsNotifier(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement RaceViewUpdateNotifier");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		mListener.unRegisterAsNotifier(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_edit_race_start_time,
				container, false);

		raceName =  (EditText) view.findViewById(R.id.editEditRaceStartTimeRaceName);
		buttonEditTime = (ImageButton) view.findViewById(R.id.buttonEditRaceStartTimeEditTime);
		textEditRaceDate = (TextView) view.findViewById(R.id.textEditRaceStartDate);
		textEditRaceTime = (TextView) view.findViewById(R.id.textEditRaceStartTime);

		raceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus, so the race name follows the field
				// whenever focus moves in or out.
				app.getRaceManager().getCurrentRace().setName(raceName.getText().toString());;
			}
		});
		
		buttonEditTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				clickEditStartTime();		
			}

		});

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saves the typed name before the host activity's onPause persists the race, since
		// fragments pause first.
		app.getRaceManager().getCurrentRace().setName(raceName.getText().toString());
	}

	// Called when EditRacePopupDateTimeDialogActivity is completed on saving data.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case EDIT_TIME_RETURN_CODE:
			// A cancelled dialog leaves the fields as they were; only RESULT_OK redraws them.
			if (resultCode == Activity.RESULT_OK) {
				// Update the view with the race 
				updateViewWithDateAndTime();
			}
			break;
		}
	}

	final void clickEditStartTime() {
		Intent confirmSaveCourseIntent = new Intent(getActivity(), EditRacePopupDateTimeDialogActivity.class);

		startActivityForResult(confirmSaveCourseIntent, EDIT_TIME_RETURN_CODE);
	}

	private void updateViewWithRaceName() {
		raceName.setText(app.getRaceManager().getCurrentRace().getName());
	}
	
	private void updateViewWithDateAndTime() {
		
		// Update date and time fields with race details.
		Calendar startTime = this.app.getRaceManager().getCurrentRace().getStartTime();

		// Both fields are formatted from the same Calendar instant, one as a date and one as a
		// time.
		this.textEditRaceDate.setText(dateFormat.format(startTime.getTime()));
		textEditRaceTime.setText(timeFormat.format(startTime.getTime()));
	}

	@Override
	public void UpdateRaceDetails() {
		// Overwrites the name field with the race's name, so text typed but not yet saved through
		// focus or pause is replaced.
		updateViewWithRaceName();
		updateViewWithDateAndTime();
		
	}

	@Override
	public int getFragmentTitle() {
		return R.string.title_fragment_edit_race_time;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.title_fragment_edit_race_time;
	}

}
