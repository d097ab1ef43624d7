/*
 * A page that shows how many marks the current race has and starts racing. It registers with the
 * host activity as a race listener from onStart to onStop, so refreshes reach it only while it is
 * started; UpdateRaceDetails rewrites the count from the race manager. The start button launches
 * the race view and finishes the editor.
 */
package com.zensaro.client.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.viewcontroller.RaceViewActivityLoader;

import java.text.DateFormat;

/**
 * Shows a summary of the race under edit and lets the user start racing. 
 * 
 *
 */
public class EditRaceSummaryFragment extends ApplicationAwareFragment 
implements EditRaceFragmentActivity.EditRaceUpdateListener {

	private Button startRacingButton;
	private EditRaceUpdateNotifier mListener;
	/**
	 * Not used by this page; it shares the value 1001 with the time page's request code.
	 */
	static final int EDIT_TIME_RETURN_CODE = 1001;
	EditText raceName;
	DateFormat dateFormat;
	DateFormat timeFormat;
	TextView textEditRaceDate;
	TextView textEditRaceTime;
	private TextView textRaceLegsSummary;

	/**
	 * Create a new instance of this fragment, providing the title
	 * as an argument.
	 */
	public static Fragment newInstance(String title) {
		EditRaceSummaryFragment f = new EditRaceSummaryFragment();

		// Supply the title as an argument.
		Bundle args = new Bundle();
		args.putString("title", title);
		f.setArguments(args);

		return f;
	}

	public EditRaceSummaryFragment() {
		super();
		// Both formats use the default locale; this page never applies them.
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			mListener = (EditRaceUpdateNotifier) getActivity();
			mListener.registerAsNotifier(this);
		} catch (ClassCastException e) {
			// The message names RaceViewUpdateNotifier, but the cast is to EditRaceUpdateNotifier.
			throw new ClassCastException(getActivity().toString()
					+ " must implement RaceViewUpdateNotifier");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregistering here pairs with onStart, so a stopped page is no longer called by
		// refreshRaceDetails.
		mListener.unRegisterAsNotifier(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout.
		View view = inflater.inflate(R.layout.edit_race_summary,
				container, false);
		textRaceLegsSummary = (TextView) view.findViewById(R.id.edit_race_summary_race_leg_summary);		
		
		startRacingButton = 
				(Button) view.findViewById(R.id.edit_race_summary_start_racing);
		startRacingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishing this activity runs its onPause(), which persists the race.
				startActivity(new Intent(getActivity(), RaceViewActivityLoader.class));
				getActivity().finish();			
		}
		});
		// Runs after textRaceLegsSummary is found, since updateViewWithLegCount writes into it;
		// calling it earlier would hit a null view.
		UpdateRaceDetails();
		
		return view;
	}

	@Override
	public void UpdateRaceDetails() {
			updateViewWithLegCount();
	}
	
	@Override
	public int getFragmentTitle() {
		return R.string.title_fragment_race_summary;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.title_fragment_race_summary;
	}

	private void updateViewWithLegCount() {
		// String.valueOf is needed: passing the int count straight to setText would be read as a
		// resource id.
		textRaceLegsSummary.setText(String.valueOf(app.getRaceManager().getMarkListLength()));
	}

}
