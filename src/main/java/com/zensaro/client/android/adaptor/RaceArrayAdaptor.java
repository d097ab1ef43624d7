/*
 * Lists race marks, one row per mark, numbered from 1 and showing bearing, distance and a port or
 * starboard rounding icon, with the row at index currentLeg highlighted. getView inflates a row
 * once, keeps its child views in a ViewHolder stored as the view tag, and rebinds each field on
 * every call for a non-null mark. resetMarks and setCurrentLeg swap the data, and counts and rows
 * come from the adapter's own marks field. The popup buttons of all rows share one click listener,
 * and each button carries its row position as its tag.
 */
package com.zensaro.client.android.adaptor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.util.DistanceUtil;

import java.util.List;

public class RaceArrayAdaptor extends ArrayAdapter<AndroidMark> {
	private static final String TAG = "RaceArrayAdaptor";

	protected Activity parentActivity;

	protected Bitmap portIcon;

	protected Bitmap starboardIcon;

	/**
	 * Holds the holder last bound by getView; the subclass binding code reads it too, so it is
	 * valid only right after getView sets it.
	 */
	protected ViewHolder holder;

	List<AndroidMark> marks;

	protected RaceManagerApplication app;

	/**
	 * Compared directly with the row position here, so leg 0 highlights the first row.
	 */
	protected int currentLeg;

	protected View.OnClickListener click;

	protected LayoutInflater layoutInflater;

	public RaceArrayAdaptor(final Context context,
			final int textViewResourceId, List<AndroidMark> marks, View.OnClickListener click) {
		super(context, textViewResourceId, marks);
		this.click = click;
		this.marks = marks;
		this.layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		portIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.portside);
		starboardIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.starboardside);
	}

	/**
	 * Swaps the list by reference and sets the leg; no redraw is requested here.
	 */
	public void resetMarks(List<AndroidMark> marks, int currentLeg) {
		this.marks = marks;
		this.currentLeg = currentLeg;
	}

	public void setCurrentLeg(int currentLeg) {
		this.currentLeg = currentLeg;
	}

	/**
	 * Counts from the marks field rather than the ArrayAdapter's own list, so the list passed to
	 * resetMarks is the one displayed.
	 */
	public int getCount() {
		return marks.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;

		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.mark_row, null);

			holder = new ViewHolder();
			holder.markName = (TextView) v
					.findViewById(R.id.NameTextViewId);
			holder.markNumber = (TextView) v
					.findViewById(R.id.NumberTextViewId);
			holder.markBearing = (TextView) v
					.findViewById(R.id.BearingTextViewId);
			holder.markDistance = (TextView) v
					.findViewById(R.id.DistanceTextViewId);
			holder.roundingImage = (ImageView) v
					.findViewById(R.id.roundingImageIdRow);
			holder.draggerImage = (ImageView) v
					.findViewById(R.id.draggableImageIdRow);
			holder.popupButton = (ImageButton) v.findViewById(R.id.popupButton);

			// The listener is attached once per inflated row; the tag set below tells it which row
			// was clicked.
			holder.popupButton.setOnClickListener(click);

			v.setTag(holder);
		} else
			holder = (ViewHolder) v.getTag();

		// the mark object that fits this row
		AndroidMark m = marks.get(position);

		if (m != null) {
			// Set on every bind because a recycled button would otherwise still carry the position
			// of its previous row.
			holder.popupButton.setTag(position);

			holder.markName.setText(m.toString());
			holder.markNumber.setText(String.valueOf(position + 1));

			Double b = m.getBearing();
			// A bearing of -1 is shown as unknown.
			if (b != -1) {
				String out = String.valueOf(DistanceUtil.oneDForm.format(b));
				holder.markBearing.setText(out + DistanceUtil.DEGREES_SYMBOL);
			} else
				holder.markBearing.setText("unknown");

			Double d = m.getDistance();
			// Values above 0 and under NAUT_MILE_IN_METER are shown in metres. Anything else
			// except -1, including 0, is shown in nautical miles.
			if (d > 0 && d < DistanceUtil.NAUT_MILE_IN_METER) {
				String out = String.valueOf(DistanceUtil.oneDForm.format(d * DistanceUtil.METER));
				holder.markDistance.setText(out + " metres");
			} else if (d != -1) {
				String out = String.valueOf((DistanceUtil.twoDForm.format(d * DistanceUtil.NAUT_MILE)));
				holder.markDistance.setText(out + " nm");
			} else
				holder.markDistance.setText("unknown");

			// Clearing the icon for other values stops a recycled row from showing the previous
			// mark's icon.
			if (m.getRounding().equals("p"))
				holder.roundingImage.setImageBitmap(portIcon);
			else if (m.getRounding().equals("s"))
				holder.roundingImage.setImageBitmap(starboardIcon);
			else
				holder.roundingImage.setImageBitmap(null);
			
			// Position 0 matches leg 0, so the highlighted row follows currentLeg one to one.
			if (currentLeg == position)
				v.setBackgroundResource(R.drawable.chart_background_selected_topless);
			else
				v.setBackgroundResource(R.drawable.chart_background_deselected_topless);
			
			// Set on every bind so the row always ends with the dragger hidden, the popup button
			// visible and no padding.
			holder.draggerImage.setVisibility(View.GONE);
			holder.popupButton.setVisibility(View.VISIBLE);
			v.setPadding(0, 0, 0, 0);
		}
		return v;
	}

	static class ViewHolder extends EditRaceArrayAdaptor.BaseViewHolder {
		TextView markName;
		TextView markNumber;
		TextView markBearing;
		TextView markDistance;
		ImageView roundingImage;
		int markNumberInt;
		ImageView draggerImage;
		ImageView popupButton;
	}
}
