package com.zensaro.client.android.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.ProjectConstants;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Shows races as String arrays rebuilt by refresh. The constants below index those rebuilt arrays,
 * not raw database rows.
 */
public class SelectRaceArrayAdaptor extends ArrayAdapter<String[]> {

	private static final int UUID = 0; 
	private static final int NAME = 1; 
	private static final int DATE = 2; 
	private static final int TIME = 3; 
	private static final int STATUS = 4; 
	private static final int LEG_COUNT = 5; 

	private RaceViewHolder holder;

	ArrayList<String[]> races;

	int viewId;

	private final LayoutInflater layoutInflater;

	private static final String TAG = "SelectRaceArrayAdaptor";

	RaceManagerApplication app;

	public SelectRaceArrayAdaptor(final Context context, final int viewId, RaceManagerApplication app) {
		super(context, viewId);
		this.app = app;
		this.viewId = viewId;
		this.races = new ArrayList<String[]>();
		layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	class RaceViewHolder {
		TextView name;
		TextView date;
		TextView time;
		TextView status;
		TextView legs;
		ImageView popupButton;
		String raceUuid;
	}
	
	/**
	 * Reads the raw row as uuid 5, name 1, date and time both from 2, status from 3, 4 and 6, and
	 * leg count 7. Each raw row needs at least 8 entries.
	 */
	private ArrayList<String[]> enhanceRacesArray(
			ArrayList<String[]> allRacesAsArrayList) {
		ArrayList<String[]> enhancedRaces = new ArrayList<String[]>();
		for (String[] race : allRacesAsArrayList) {
			
			enhancedRaces.add(new String[]{ //match to above defined constants
					race[5],
					race[NAME],
					format(race[DATE], dateFormat),
					format(race[DATE], timeFormat),
					determineRaceStatus(race[3],race[4],race[6]),
					race[7],
			});
		}
		return enhancedRaces;
	}
	/**
	 * These formats are shared by all instances and take the default locale when the class loads.
	 */
	private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private static DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
	
	/**
	 * An unparseable or null date gives an empty string, so that row still shows.
	 */
	private String format(String SQLdate, DateFormat format) {
		String fd = "";
		try {
			fd = format.format(ProjectConstants.STANDARD_DATE_FORMAT.parse(SQLdate));
		} catch (ParseException e1) { //do nothing as fd remains blank
		} catch (NullPointerException e1) {}
		return fd;
	}
	
	/**
	 * The parameters hold raw strings. A non-empty
	 * track count decides first: 0 means completed, anything else tracking. Otherwise a non-empty
	 * status means waiting, and a leg count above 0 means in progress. Track and leg counts must
	 * be integer text, or Integer.valueOf throws NumberFormatException.
	 */
	private String determineRaceStatus(String status, String legCount, String trackCount) {
		if (trackCount != null && !trackCount.equals("")) {
			switch (Integer.valueOf(trackCount)) {
			case 0:
				return getContext().getString(R.string.completed);
			default:
				return getContext().getString(R.string.tracking);
			}
		}
		if (status != null && !status.equals("")) {
			return getContext().getString(R.string.waiting);
		}
		else if (Integer.valueOf(legCount) > 0) {
			return getContext().getString(R.string.inprogress);
		}
		else {
			return getContext().getString(R.string.inbuilding);
		}
	}

	/**
	 * Counts races rather than the ArrayAdapter's own items, which the constructor leaves empty.
	 * The count is zero until refresh runs.
	 */
	public int getCount() {
		return races.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
			v = layoutInflater.inflate(viewId, null);

			holder = new RaceViewHolder();
			holder.name = (TextView) v
					.findViewById(R.id.RaceTextViewId);
			holder.date = (TextView) v
					.findViewById(R.id.RaceDateTextViewId);
			holder.time = (TextView) v
					.findViewById(R.id.RaceTimeTextViewId);
			holder.status = (TextView) v
					.findViewById(R.id.RaceStatusTextViewId);
			holder.legs = (TextView) v
					.findViewById(R.id.RaceLegsTextViewId);
			holder.popupButton = (ImageView) v.findViewById(R.id.popupButton);

			v.setTag(holder);
		} else
			holder = (RaceViewHolder) v.getTag();

		holder.popupButton.setTag("popupbutton");
		holder.raceUuid = races.get(position)[UUID];
		
		holder.name.setText(races.get(position)[NAME]);
		holder.date.setText(races.get(position)[DATE]);
		holder.time.setText(races.get(position)[TIME]);
		holder.status.setText(races.get(position)[STATUS]);
		holder.legs.setText(races.get(position)[LEG_COUNT]);
		return v;
	}
	
	/**
	 * Rebuilds the whole list from the database. It does not call notifyDataSetChanged itself.
	 */
	public void refresh() {
		races = enhanceRacesArray(app.getDB().getAllRacesAsArrayList());
	}
	
	public String getUUID(int position) {
		return races.get(position)[UUID];
	}
}
