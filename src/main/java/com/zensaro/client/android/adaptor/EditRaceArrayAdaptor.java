/*
 * Supplies the rows of a race-editing list: a start-line section, the race's marks, an "add marks"
 * row and a finish-line section. convertPositionToViewType maps each position to a layout
 * resource, and getItemViewType, isEnabled and getView are all built on it, so they must stay in
 * step with getCount. The four line marks are read from the application's current race in the
 * constructor and again in resetMarks, and a null mark selects an unset row. notifyDataSetChanged
 * reloads everything from the current race, and the highlighted position switches a mark row to
 * the purple layout.
 */
package com.zensaro.client.android.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.util.DistanceUtil;

import java.util.List;

public class EditRaceArrayAdaptor extends RaceArrayAdaptor {

	private static final String TAG = "EditRaceArrayAdaptor";

	/**
	 * Rows ahead of the first mark: start title, start port, start starboard and the race marks
	 * title. Four rows also follow the marks, so it doubles as the offset of the "add marks" row
	 * from the end.
	 */
	public static final int ITEMS_BEFORE_MARKS = 4;

	/**
	 * Adapter position drawn with the purple layout; -1 matches no row, since positions start at
	 * 0.
	 */
	private int highlightedItem = -1;

	// class to store the views in as we scroll the list
	static class SingleMarkViewHolder extends BaseViewHolder {
		TextView markName1;
		ImageView roundingImage1;
		ImageView draggerImage;
		ImageView popupButton;
	}

	static class EmptyViewHolder extends BaseViewHolder {
		TextView message;
		ImageView popupButton;
	}

	static class TitleViewHolder extends BaseViewHolder {
		ImageView titleImage;
		TextView title;
	}

	/**
	 * Position code for the row: start and mark rows store their real position, while the finish
	 * rows and the add row store negative codes counted from the end.
	 */
	public static class BaseViewHolder {
		public int position;
	}

	/**
	 * Reassigned on every getView call for the matching row type, so they carry no state between
	 * calls.
	 */
	private TitleViewHolder titleViewHolder;
	private SingleMarkViewHolder singleMarkViewHolder;
	private EmptyViewHolder emptyViewHolder;

	/**
	 * Null means the mark is unset, which gives its row the mark_row_unset layout.
	 */
	private AndroidMark startLinePort;
	private AndroidMark startLineStarboard;
	private AndroidMark finishLinePort;
	private AndroidMark finishLineStarboard;
	private String startLineText;
	private String unsetStartLinePortText;
	private String unsetStartLineStarboardText;
	private String finishLineText;
	private String unsetFinishLinePortText;
	private String unsetFinishLineStarboardText;
	private String addMarksText;
	private String raceMarksText;
	/**
	 * Decoded once in the constructor and shared by every row of the matching kind.
	 */
	private Bitmap startFlagIcon;
	private Bitmap finishFlagIcon;
	private Drawable portRoundingIcon;
	private Drawable starboardRoundingIcon;

	public EditRaceArrayAdaptor(Context context,
			int textViewResourceId, List<AndroidMark> objects,
			View.OnClickListener listener, RaceManagerApplication app) {
		super(context, textViewResourceId, objects, listener);

		// The line marks are captured here, so later race edits show only after resetMarks reads
		// them again.
		this.startLinePort = app.getRaceManager().getCurrentRace().getStartLinePort();
		this.startLineStarboard = app.getRaceManager().getCurrentRace().getStartLineStarboard();
		this.finishLinePort = app.getRaceManager().getCurrentRace().getFinishLinePort();
		this.finishLineStarboard = app.getRaceManager().getCurrentRace().getFinishLineStarboard();

		startLineText = context.getString(R.string.key_startline);
		unsetStartLinePortText = context.getString(R.string.unset_start_line_port);
		unsetStartLineStarboardText = context.getString(R.string.unset_start_line_starboard);
		finishLineText = context.getString(R.string.key_finishline);
		unsetFinishLinePortText = context.getString(R.string.unset_finish_line_port);
		unsetFinishLineStarboardText = context.getString(R.string.unset_finish_line_starboard);
		addMarksText = context.getString(R.string.key_add_marks);
		raceMarksText = context.getString(R.string.key_race_marks);

		this.app = app;
		startFlagIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_start);
		finishFlagIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_finish);
		portRoundingIcon = context.getResources().getDrawable(R.drawable.marker_port);
		starboardRoundingIcon = context.getResources().getDrawable(R.drawable.marker_stbd);

	}

	@Override
	public void resetMarks(List<AndroidMark> list, int currentLeg){
		// The marks are reset first, then the four line marks are refreshed from the same current
		// race.
		super.resetMarks(list, currentLeg);
		this.startLinePort = app.getRaceManager().getCurrentRace().getStartLinePort();
		this.startLineStarboard = app.getRaceManager().getCurrentRace().getStartLineStarboard();
		this.finishLinePort = app.getRaceManager().getCurrentRace().getFinishLinePort();
		this.finishLineStarboard = app.getRaceManager().getCurrentRace().getFinishLineStarboard();
	}

	/**
	 * Returns false, so the list cannot assume an item keeps its row across changes; rows shift as
	 * marks are added or removed.
	 */
	public boolean hasStableIds(){
		return false;
	}

	/**
	 * Compared against adapter positions, not mark indices, so the mark at index i is highlighted
	 * by passing i + 4. It takes effect when rows are next built.
	 */
	public void setHighlightedItemNumber(int pos){
		highlightedItem = pos;
		Log.d(TAG, "######################################## highlight changed to "+pos);
	}

	public void notifyDataSetChanged(){
		// Reloads the marks with leg -1, and the line marks through resetMarks, before the
		// framework redraws, so every notify picks up race edits.
		resetMarks(app.getRaceManager().getCurrentRace().getMarkList(), -1);
		super.notifyDataSetChanged();
	}
	@Override
	public int getViewTypeCount() {
		// Six types match the values 0 to 5 that getItemViewType returns; the list recycles a view
		// only into a position of the same type.
		return 6;
	}

	@Override
	public int getItemViewType(int position) {

		int rowLayoutToUse = convertPositionToViewType(position);

		// The default of 4 covers mark_row_four, the plain mark row, which has no case below.
		int viewTypeInt = 4;

		switch (rowLayoutToUse) {

		case R.layout.mark_row_section_title:
			viewTypeInt = 0;
			break;

		case R.layout.mark_row_unset:
			viewTypeInt = 1;
			break;

		case R.layout.mark_row_one:
			viewTypeInt = 2;
			break;

		case R.layout.mark_row_two:
			viewTypeInt = 3;
			break;

		case R.layout.mark_row_purple:
			viewTypeInt = 5;
			break;

		}

		return viewTypeInt;

	}

	/**
	 * With two marks (getCount 10) the rows are: 0 start title, 1 start port, 2 start starboard, 3
	 * race marks title, 4 and 5 marks, 6 add marks, 7 finish title, 8 finish port, 9 finish
	 * starboard. With no marks, 4 is add marks and 5 is the finish title, so the fixed checks
	 * never overlap.
	 */
	private int convertPositionToViewType(int position){

		int rowLayoutToUse = R.layout.mark_row_section_title;

		// first one is always section title
		if ( position == 0 ){
			rowLayoutToUse = R.layout.mark_row_section_title;

			// second one is the start line port mark
		}else if (position == 1){
			if ( startLinePort != null){
				rowLayoutToUse = R.layout.mark_row_one;
			}else{
				rowLayoutToUse = R.layout.mark_row_unset;
			}

		}else if (position == 2){
			if ( startLineStarboard != null){
				rowLayoutToUse = R.layout.mark_row_two;
			}else{
				rowLayoutToUse = R.layout.mark_row_unset;
			}

		}else if (position == 3){
			rowLayoutToUse = R.layout.mark_row_section_title;

		}else if (position == (getCount() - ITEMS_BEFORE_MARKS)){
			// this is the 'add marks' item
			rowLayoutToUse = R.layout.mark_row_unset;

		}else if (position == (getCount() - 3)){
			// this is the finish line section title
			rowLayoutToUse = R.layout.mark_row_section_title;

		}else if (position == (getCount() - 2)){
			// this is the finish port item
			if ( finishLinePort != null){
				rowLayoutToUse = R.layout.mark_row_one;
			}else{
				rowLayoutToUse = R.layout.mark_row_unset;
			}

		}else if (position == (getCount() - 1)){
			// this is the finish starboard item
			if ( finishLineStarboard != null){
				rowLayoutToUse = R.layout.mark_row_two;
			}else{
				rowLayoutToUse = R.layout.mark_row_unset;
			}

		}else{

			// A highlighted mark gets its own layout, and so its own view type, so the colour set
			// at inflation stays with it.
			if ( position == highlightedItem){
				Log.d(TAG, "highlighted!");
				rowLayoutToUse = R.layout.mark_row_purple;
			}else{
				rowLayoutToUse = R.layout.mark_row_four;
			}
		}

		return rowLayoutToUse;

	}

	@Override
	public boolean isEnabled(int position) {
		int type = this.convertPositionToViewType(position);
		switch(type){
		case R.layout.mark_row_section_title :
			return false;
		default:
			return true;
		}
	}

	/**
	 * Each case inflates the layout or reuses convertView, then binds text for the position.
	 * Recycling is per view type, so a reused view's tag always holds the holder class that case
	 * expects.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = convertPositionToViewType(position);

		View view = convertView;

		switch(type){
		case R.layout.mark_row_section_title:

			if (view == null) {
				view = layoutInflater.inflate(type,
						null);

				// create a new ViewHolder and store it as the tag
				titleViewHolder = new TitleViewHolder();
				titleViewHolder.title = (TextView) view.findViewById(R.id.textTitle);
				view.setTag(titleViewHolder);
				// Title rows are made non-interactive when created and again each time they are
				// bound below.
				view.setClickable(false);
				view.setFocusable(false);
				view.setEnabled(false);

			} else {
				titleViewHolder = (TitleViewHolder) view.getTag();
			}

			// The third title position is always getCount() - 3, the finish section.
			if (position == 0){
				titleViewHolder.title.setText(startLineText);
			}else if (position == 3){
				titleViewHolder.title.setText(raceMarksText);
			}else{
				titleViewHolder.title.setText(finishLineText);
			}
			view.setPadding(0, 0, 0, 0);
			view.setVisibility(View.VISIBLE);
			view.setEnabled(false);
			view.setClickable(false);

			break;

		case R.layout.mark_row_one:

			if (view == null) {
				view = layoutInflater.inflate(type,
						null);

				// create a new ViewHolder and store it as the tag
				singleMarkViewHolder = new SingleMarkViewHolder();
				singleMarkViewHolder.markName1 = (TextView) view.findViewById(R.id.name1);
				singleMarkViewHolder.roundingImage1 = (ImageView) view.findViewById(R.id.roundingImage1);
				singleMarkViewHolder.popupButton = (ImageView) view.findViewById(R.id.popupbutton);
				singleMarkViewHolder.popupButton.setTag("popupbutton");
				singleMarkViewHolder.draggerImage = (ImageView) view.findViewById(R.id.draggerimage);

				view.setTag(singleMarkViewHolder);
			} else {
				// The holder's views are reset because this holder instance may have been bound to
				// a different position before.
				singleMarkViewHolder = (SingleMarkViewHolder) view.getTag();
				// in case it was previously bound to the view for another function
				singleMarkViewHolder.draggerImage.setVisibility(View.GONE);
				singleMarkViewHolder.popupButton.setVisibility(View.VISIBLE);
			}

			// Only positions 1 and getCount() - 2 reach this layout, and only when that mark is
			// non-null, so getWaypoint has a mark to read.
			if(position == 1){
				singleMarkViewHolder.position = position;
				singleMarkViewHolder.markName1.setText(startLinePort.getWaypoint().getName());
				singleMarkViewHolder.roundingImage1.setImageBitmap(startFlagIcon);

			}else if (position == (getCount() - 2)){
				// Finish rows store negative codes counted from the end (-2 here, -1 for
				// starboard, -4 for add marks), which stay the same whatever the number of marks.
				singleMarkViewHolder.position = -2;
				singleMarkViewHolder.markName1.setText(finishLinePort.getWaypoint().getName());
				singleMarkViewHolder.roundingImage1.setImageBitmap(finishFlagIcon);

			}

			// Background, visibility and padding are set on every bind so that a recycled view
			// cannot keep old values.
			view.setBackgroundResource(R.drawable.list_row_selector);
			view.setVisibility(View.VISIBLE);
			view.setPadding(0, 0, 0, 0);

			break;

		case R.layout.mark_row_two:

			if (view == null) {
				view = layoutInflater.inflate(type,
						null);

				// create a new ViewHolder and store it as the tag
				singleMarkViewHolder = new SingleMarkViewHolder();
				singleMarkViewHolder.markName1 = (TextView) view.findViewById(R.id.name1);
				singleMarkViewHolder.roundingImage1 = (ImageView) view.findViewById(R.id.roundingImage1);
				singleMarkViewHolder.popupButton = (ImageView) view.findViewById(R.id.popupbutton);
				singleMarkViewHolder.popupButton.setTag("popupbutton");
				singleMarkViewHolder.draggerImage = (ImageView) view.findViewById(R.id.draggerimage);

				view.setTag(singleMarkViewHolder);
			} else {
				singleMarkViewHolder = (SingleMarkViewHolder) view.getTag();
				// in case it was previously bound to the view for another function
				singleMarkViewHolder.draggerImage.setVisibility(View.GONE);
				singleMarkViewHolder.popupButton.setVisibility(View.VISIBLE);
			}

			// Mirrors mark_row_one for the starboard marks at positions 2 and getCount() - 1.
			if(position == 2){
				singleMarkViewHolder.position = position;
				singleMarkViewHolder.markName1.setText(startLineStarboard.getWaypoint().getName());
				singleMarkViewHolder.roundingImage1.setImageBitmap(startFlagIcon);

			}else if (position == (getCount() - 1)){
				singleMarkViewHolder.position = -1;
				singleMarkViewHolder.markName1.setText(finishLineStarboard.getWaypoint().getName());
				singleMarkViewHolder.roundingImage1.setImageBitmap(finishFlagIcon);

			}

			view.setBackgroundResource(R.drawable.list_row_selector);
			view.setVisibility(View.VISIBLE);
			view.setPadding(0, 0, 0, 0);

			break;


		case R.layout.mark_row_unset:

			if (view == null) {
				view = layoutInflater.inflate(type,
						null);

				// create a new ViewHolder and store it as the tag
				emptyViewHolder = new EmptyViewHolder();
				emptyViewHolder.popupButton = (ImageView) view.findViewById(R.id.right_pointing_arrow_button);
				emptyViewHolder.popupButton.setTag("popupbutton");
				emptyViewHolder.message = (TextView) view.findViewById(R.id.textTitle);

				view.setTag(emptyViewHolder);
			} else {
				emptyViewHolder = (EmptyViewHolder) view.getTag();
			}

			// Covers positions 1 and 2, the add row at getCount() - 4 and the two finish rows;
			// each gets its message and the same position code as the filled row.
			if(position == 1){
				emptyViewHolder.position = position;
				emptyViewHolder.message.setText(unsetStartLinePortText);
			}else if(position == 2){
				emptyViewHolder.position = position;
				emptyViewHolder.message.setText(unsetStartLineStarboardText);
			}else if( position == (getCount() - ITEMS_BEFORE_MARKS)){
				emptyViewHolder.position = -4;
				emptyViewHolder.message.setText(addMarksText);

				// finish
			}else if (position == (getCount() - 2)){
				emptyViewHolder.position = -2;
				emptyViewHolder.message.setText(unsetFinishLinePortText);
			}else if (position == (getCount() - 1)){
				emptyViewHolder.position = -1;
				emptyViewHolder.message.setText(unsetFinishLineStarboardText);
			}
			view.setVisibility(View.VISIBLE);

			break;


		case R.layout.mark_row_purple:
		case R.layout.mark_row_four:

			// Purple and plain mark rows share the base class ViewHolder and differ only in layout
			// and in the background set when inflated.
			if (view == null) {
				view = layoutInflater.inflate(type,
						null);

				// create a new ViewHolder and store it as the tag
				holder = new ViewHolder();
				holder.markName = (TextView) view.findViewById(R.id.name);
				holder.markNumber = (TextView) view.findViewById(R.id.number);
				holder.markBearing = (TextView) view.findViewById(R.id.bearinglegdistance);
				holder.markDistance = (TextView) view.findViewById(R.id.distance);
				holder.roundingImage = (ImageView) view.findViewById(R.id.roundingImage);
				holder.draggerImage = (ImageView) view.findViewById(R.id.draggerimage);
				holder.popupButton = (ImageView) view.findViewById(R.id.popupbutton);
				holder.popupButton.setTag("popupbutton");

				if(type == R.layout.mark_row_purple ){
					// The highlight colour is applied only at inflation; recycling keeps it, since
					// type 5 views are reused only for the highlighted position.
					view.setBackgroundColor(view.getResources().getColor(R.color.myrowhighlightcolour));
					Log.d(TAG, "<-------------->");
				}
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			populateMarkView(position, view);

			break;
		}

		return view;

	}

	public int getCount() {
		// Marks plus four rows before and four after; three marks give 11.
		return marks.size()+ITEMS_BEFORE_MARKS+4;
	}

	private void populateMarkView(int position, View rowView){

		// Position 4 maps to marks index 0. The number shown below is one-based, so position 4
		// shows 1.
		AndroidMark mark = marks.get(position - ITEMS_BEFORE_MARKS);

		// check mark exists
		if ( mark != null ) {

			holder.position = position;
			holder.markName.setText(mark.toString());
			holder.markNumber.setText(String.valueOf(position+1-ITEMS_BEFORE_MARKS));

			// set up bearing text
			Double markBearing = mark.getBearing();
			// A bearing of -1.0 stands for unknown.
			if ( markBearing != -1.0){
				String markBearingString = String.valueOf(DistanceUtil.oneDForm.format(markBearing));
				holder.markBearing.setText(markBearingString+DistanceUtil.DEGREES_SYMBOL);
			}else{
				holder.markBearing.setText("unknown");
			}

			// ditto for distance: metres below one nautical mile, nautical miles above
			Double distance = mark.getDistance();
			// Zero and negative values other than -1.0 fail the first test and fall through to the
			// nautical-mile branch; only -1.0 shows "unknown".
			if ( distance > 0.0 && distance < DistanceUtil.NAUT_MILE_IN_METER){
				String distanceString = String.valueOf(DistanceUtil.oneDForm.format((distance * DistanceUtil.METER)));
				holder.markDistance.setText(distanceString+" metres");
			}else if ( distance != -1.0){
				String distanceString = String.valueOf(DistanceUtil.twoDForm.format(distance * DistanceUtil.NAUT_MILE));
				holder.markDistance.setText(distanceString+" nm");
			}else{
				holder.markDistance.setText("unknown");
			}

			// "p" gets the port icon and "s" the starboard one; any other value clears the icon.
			if (mark.getRounding().equals("p")){
				holder.markNumber.setBackgroundDrawable(portRoundingIcon);
			}else if (mark.getRounding().equals("s")){
				holder.markNumber.setBackgroundDrawable(starboardRoundingIcon);
			}else{
				holder.markNumber.setBackgroundDrawable(null);
			}

			// in case it was previously bound to the view for another function
			holder.draggerImage.setVisibility(View.GONE);
			holder.popupButton.setVisibility(View.VISIBLE);

			// The highlighted row keeps the colour it was given when inflated.
			if (position != highlightedItem) {
				// All other rows are reset to the selector, in case the recycled view was the
				// purple row or had some other background.
				rowView.setBackgroundResource(R.drawable.list_row_selector);
			}
			rowView.setVisibility(View.VISIBLE);
			rowView.setPadding(0, 0, 0, 0);

		}
	}


}
