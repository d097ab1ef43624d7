/*
 * Extends the mark list with a fixed frame of extra rows: a start-line title, a start-line row, a
 * race-marks title, one row per mark, a finish-line title and a finish-line row, so getCount is
 * the mark count plus five. convertPositionToViewType is the single place that maps a list
 * position to a layout id. getItemViewType turns that id into the small index the list view uses
 * to recycle rows, and getView switches on the same id to inflate or reuse a row and bind it. The
 * start and finish lines are kept as separate mark lists whose sizes of 0, 1 or 2 choose an empty,
 * single or double row. The inherited currentLeg picks which row is highlighted.
 */
package com.zensaro.client.android.adaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.model.AndroidMark;
import com.zensaro.client.android.util.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class FullRaceArrayAdaptor extends RaceArrayAdaptor {

	private static final String TAG = "FullRaceArrayAdaptor";

	/**
	 * Rows that come before the first mark are the start-line title at 0, the start-line row at 1
	 * and the race-marks title at 2, so mark index i sits at position i + 3.
	 */
	private static final int ITEMS_BEFORE_MARKS = 3;

	/**
	 * These holders are scratch values reassigned on each getView call for their row type; they
	 * carry nothing from one call to the next.
	 */
	private DoubleMarkViewHolder doubleMarkViewHolder;

	private EmptyViewHolder emptyViewHolder;

	private SingleMarkViewHolder singleMarkViewHolder;

	private TitleViewHolder titleViewHolder;

	/**
	 * The size of this list selects the layout at position 1. Starting with an empty list lets the
	 * adapter render before a start line is set.
	 */
	private List<AndroidMark> startLine = new ArrayList<AndroidMark>();

	/**
	 * The size of this list selects the layout of the last position, the same way the start line
	 * does for position 1.
	 */
	private List<AndroidMark> finishLine = new ArrayList<AndroidMark>();

	/**
	 * Labels and the flag bitmaps below are loaded once in the constructor and shared by every
	 * title, line and empty row.
	 */
	private String startLineText;
	private String unsetStartLineText;
	private String finishLineText;
	private String unsetFinishLineText;
	private String raceMarksText;

	private Bitmap startFlagIcon;
	private Bitmap raceMarksFlagIcon;
	private Bitmap finishFlagIcon;

	public FullRaceArrayAdaptor(final Context context, final int textViewResourceId, final List<AndroidMark> marks, View.OnClickListener click) {
		super(context, textViewResourceId, marks, click);

		this.startLineText = context.getString(R.string.start_line);
		this.unsetStartLineText = context.getString(R.string.start_line_unset);
		this.finishLineText = context.getString(R.string.finish_line);
		this.unsetFinishLineText = context.getString(R.string.finish_line_unset);
		this.raceMarksText = context.getString(R.string.race_marks);

		this.startFlagIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.startflag);
		this.raceMarksFlagIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.allflag);
		this.finishFlagIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.finishflag);
	}

	/**
	 * Replaces the marks and the current leg through the base class and swaps both line lists by
	 * reference; nothing here asks the list to redraw.
	 */
	public void resetMarks(List<AndroidMark> marks, List<AndroidMark> startLine, List<AndroidMark> finishLine, int currentLeg) {
		super.resetMarks(marks, currentLeg);
		this.startLine = startLine;
		this.finishLine = finishLine;
	}

	public void setStartLine(ArrayList<AndroidMark> startLine) {
		this.startLine = startLine;
	}

	public void setFinishLine(ArrayList<AndroidMark> finishLine) {
		this.finishLine = finishLine;
	}

	@Override
	public int getViewTypeCount() {
		// Six covers the indices 0 to 5 returned by getItemViewType; the list view expects every
		// returned type to be below this count.
		return 6;
	}

	/**
	 * Rows share a recycled view only when they get the same index. That lets getView cast
	 * convertView's tag to the holder type of its own case. full_row keeps the default 4.
	 */
	public int getItemViewType(int position) {
		int viewType = 4;
		switch (convertPositionToViewType(position)) {
		case R.layout.full_title:
			viewType = 0;
			break;
		case R.layout.full_currentleg_row:
			viewType = 5;
			break;
		case R.layout.full_empty:
			viewType = 1;
			break;
		case R.layout.full_singlemark_row:
			viewType = 2;
			break;
		case R.layout.full_doublemark_row:
			viewType = 3;
			break;
		case R.layout.full_row:
			break;
		}
		return viewType;
	}

	/**
	 * Worked example with 4 marks, so getCount is 9: 0 title, 1 start line, 2 title, 3 to 6 marks,
	 * 7 title, 8 finish line. A mark at position p is highlighted when currentLeg equals p - 2, so
	 * leg 1 is the first mark at position 3, while leg 0 is the start line and leg 5 the finish
	 * line.
	 */
	private int convertPositionToViewType(int position) {
		int viewType = R.layout.full_title;
		if (position != 0) {
		if (position == 1) {
			// The start-line row depends only on how many marks the start line holds.
			if (startLine.size() == 0)
				return R.layout.full_empty;
			else if (startLine.size() == 1)
				return R.layout.full_singlemark_row;
			else if (startLine.size() == 2)
				return R.layout.full_doublemark_row;
		} else if (position == 2 || position == getCount() - 2) {
			// Positions 2 and getCount() - 2 keep the title layout set at the top.
			return viewType;
		} else if (position == getCount() - 1) {
			// The last position mirrors position 1 for the finish line.
			if (finishLine.size() == 0)
				return R.layout.full_empty;
			else if (finishLine.size() == 1)
				return R.layout.full_singlemark_row;
			else if (finishLine.size() == 2)
				return R.layout.full_doublemark_row;
		} else if (currentLeg == position - ITEMS_BEFORE_MARKS + 1)
			return R.layout.full_currentleg_row;
		// Any other position is a plain mark row.
		viewType = R.layout.full_row;
		}
		return viewType;
	}

	/**
	 * convertView, when given, was built by the same case, because recycling follows
	 * getItemViewType, so its tag holds the matching holder type. Each case inflates the row and
	 * caches its holder on first use, then binds text, icons and background.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = convertPositionToViewType(position);
		switch (viewType) {
		case R.layout.unset_line_row:
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.unset_line_row, null);

				emptyViewHolder = new EmptyViewHolder();
				emptyViewHolder.message = (TextView) convertView.findViewById(R.id.UnsetLineMessageTextView);

				convertView.setTag(emptyViewHolder);
			} else
				emptyViewHolder = (EmptyViewHolder) convertView.getTag();
			break;
		case R.layout.full_title:
			if (convertView == null) {
				convertView = layoutInflater.inflate(viewType, null);

				titleViewHolder = new TitleViewHolder();
				titleViewHolder.title = (TextView) convertView.findViewById(R.id.TitleTextViewId);
				titleViewHolder.titleImage = (ImageView) convertView.findViewById(R.id.titleImageIdRow);

				convertView.setTag(titleViewHolder);
			} else
				titleViewHolder = (TitleViewHolder) convertView.getTag();

			// Title rows: 0 is the start line, 2 is the race marks, and the only other title is at
			// getCount() - 2, the finish line.
			if (position == 0) {
				titleViewHolder.title.setText(startLineText);
				titleViewHolder.titleImage.setImageBitmap(startFlagIcon);
			} else if (position == 2){
				titleViewHolder.title.setText(raceMarksText);
				titleViewHolder.titleImage.setImageBitmap(raceMarksFlagIcon);
			} else {
				titleViewHolder.title.setText(finishLineText);
				titleViewHolder.titleImage.setImageBitmap(finishFlagIcon);
			}
			break;
		case R.layout.full_row:
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.full_row, null);

				holder = new ViewHolder();
				holder.markName = (TextView) convertView.findViewById(R.id.NameTextViewId);
				holder.markNumber = (TextView) convertView.findViewById(R.id.NumberTextViewId);
				holder.markBearing = (TextView) convertView.findViewById(R.id.BearingTextViewId);
				holder.markDistance = (TextView) convertView.findViewById(R.id.DistanceTextViewId);
				holder.roundingImage = (ImageView) convertView.findViewById(R.id.roundingImageIdRow);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// populateMarkView reads the holder field, so it must run after holder is set for this
			// convertView.
			populateMarkView(position, convertView);
			break;
		case R.layout.full_currentleg_row:
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.full_currentleg_row, null);

				holder = new ViewHolder();
				holder.markName = (TextView) convertView.findViewById(R.id.NameTextViewId);
				holder.markNumber = (TextView) convertView.findViewById(R.id.NumberTextViewId);
				holder.markBearing = (TextView) convertView.findViewById(R.id.BearingTextViewId);
				holder.markDistance = (TextView) convertView.findViewById(R.id.DistanceTextViewId);
				holder.roundingImage = (ImageView) convertView.findViewById(R.id.roundingImageIdRow);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// The current-leg row binds exactly like a plain mark row; only its layout differs.
			populateMarkView(position, convertView);
			break;
		case R.layout.full_doublemark_row:
			if (convertView == null) {
				convertView = layoutInflater.inflate(viewType, null);

				doubleMarkViewHolder = new DoubleMarkViewHolder();
				doubleMarkViewHolder.markName1 = (TextView) convertView.findViewById(R.id.LineMarkNameTextViewId);
				doubleMarkViewHolder.markName2 = (TextView) convertView.findViewById(R.id.NameTextViewId2);
				doubleMarkViewHolder.roundingImage1 = (ImageView) convertView.findViewById(R.id.lineRoundingImageIdRow);
				doubleMarkViewHolder.roundingImage2 = (ImageView) convertView.findViewById(R.id.roundingImageIdRow2);

				convertView.setTag(doubleMarkViewHolder);
			} else
				doubleMarkViewHolder = (DoubleMarkViewHolder) convertView.getTag();

			// Position 1 is the start line; the only other double row is the last position, the
			// finish line.
			if (position == 1) {
				doubleMarkViewHolder.markName1.setText(startLine.get(0).getWaypoint().getName());
				doubleMarkViewHolder.markName2.setText(startLine.get(1).getWaypoint().getName());

				doubleMarkViewHolder.roundingImage1.setImageBitmap(startFlagIcon);
				doubleMarkViewHolder.roundingImage2.setImageBitmap(startFlagIcon);
				// The start line counts as leg 0.
				if (currentLeg == 0)
					convertView.setBackgroundResource(R.drawable.chart_background_selected);
				else
					convertView.setBackgroundResource(R.drawable.chart_background_deselected_topless);
			} else {
				doubleMarkViewHolder.markName1.setText(finishLine.get(0).getWaypoint().getName());
				doubleMarkViewHolder.markName2.setText(finishLine.get(1).getWaypoint().getName());

				doubleMarkViewHolder.roundingImage1.setImageBitmap(finishFlagIcon);
				doubleMarkViewHolder.roundingImage2.setImageBitmap(finishFlagIcon);
				// At the last position, position - 3 equals the mark count plus one, the finish
				// leg; with 4 marks, position 8 gives leg 5.
				if (currentLeg == position - ITEMS_BEFORE_MARKS)
					convertView.setBackgroundResource(R.drawable.chart_background_selected);
				else
					convertView.setBackgroundResource(R.drawable.chart_background_deselected_topless);
			}
			break;
		case R.layout.full_singlemark_row:
			if (convertView == null) {
				convertView = layoutInflater.inflate(viewType, null);

				singleMarkViewHolder = new SingleMarkViewHolder();
				singleMarkViewHolder.markName1 = (TextView) convertView.findViewById(R.id.LineMarkNameTextViewId);
				singleMarkViewHolder.roundingImage1 = (ImageView) convertView.findViewById(R.id.lineRoundingImageIdRow);

				convertView.setTag(singleMarkViewHolder);
			} else
				singleMarkViewHolder = (SingleMarkViewHolder) convertView.getTag();

			if (position == 1) {
				singleMarkViewHolder.markName1.setText(startLine.get(0).getWaypoint().getName());

				singleMarkViewHolder.roundingImage1.setImageBitmap(startFlagIcon);
				if (currentLeg == 0)
					convertView.setBackgroundResource(R.drawable.chart_background_selected);
				else
					convertView.setBackgroundResource(R.drawable.chart_background_deselected_topless);
			} else {
				singleMarkViewHolder.markName1.setText(finishLine.get(0).getWaypoint().getName());

				singleMarkViewHolder.roundingImage1.setImageBitmap(finishFlagIcon);
				if (currentLeg == position - ITEMS_BEFORE_MARKS)
					convertView.setBackgroundResource(R.drawable.chart_background_selected);
				else
					convertView.setBackgroundResource(R.drawable.chart_background_deselected_topless);
			}
			break;
		case R.layout.full_empty:
			if (convertView == null) {
				convertView = layoutInflater.inflate(viewType, null);

				emptyViewHolder = new EmptyViewHolder();
				emptyViewHolder.message = (TextView) convertView.findViewById(R.id.EmptyLineMessageTextView);

				convertView.setTag(emptyViewHolder);
			} else
				emptyViewHolder = (EmptyViewHolder) convertView.getTag();

			// Position 1 is the start line; the other empty row is the last position, the finish
			// line.
			if (position == 1)
				emptyViewHolder.message.setText(unsetStartLineText);
			else
				emptyViewHolder.message.setText(unsetFinishLineText);
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * The mark index is position - 3, and the shown number is one-based, so position 3 shows mark
	 * 1.
	 */
	private void populateMarkView(int position, View convertView) {
		AndroidMark m = marks.get(position - ITEMS_BEFORE_MARKS);
		if (m != null) {
			holder.markName.setText(m.toString());
			holder.markNumber.setText(String.valueOf(position + 1 - ITEMS_BEFORE_MARKS));

			Double b = m.getBearing();
			// A bearing of -1 is shown as unknown.
			if (b != -1) {
				String out = String.valueOf(DistanceUtil.oneDForm.format(b));
				holder.markBearing.setText(out + DistanceUtil.DEGREES_SYMBOL);
			} else
				holder.markBearing.setText("unknown");

			Double d = m.getDistance();
			// Distances above 0 and under NAUT_MILE_IN_METER are scaled by METER and shown in
			// metres. Any other value except -1, including exactly 0, is scaled by NAUT_MILE and
			// shown in nautical miles.
			if (d > 0 && d < DistanceUtil.NAUT_MILE_IN_METER) {
				String out = String.valueOf(DistanceUtil.oneDForm.format(d * DistanceUtil.METER));
				holder.markDistance.setText(out + " metres");
			} else if (d != -1) {
				String out = String.valueOf((DistanceUtil.twoDForm.format(d * DistanceUtil.NAUT_MILE)));
				holder.markDistance.setText(out + " nm");
			} else
				holder.markDistance.setText("unknown");

			// Only p and s set an icon; any other rounding leaves the image as it was.
			if (m.getRounding().equals("p"))
				holder.roundingImage.setImageBitmap(portIcon);
			else if (m.getRounding().equals("s"))
				holder.roundingImage.setImageBitmap(starboardIcon);
		}
	}

	@Override
	public int getCount() {
		// Mark rows plus the three leading rows, the finish title and the finish row; with no
		// marks the list still has five rows.
		return marks.size() + ITEMS_BEFORE_MARKS + 2;
	}

	/**
	 * Holders cache the view lookups for each non-mark layout; mark rows use the base ViewHolder.
	 */
	static class TitleViewHolder {
		TextView title;
		ImageView titleImage;
	}

	static class EmptyViewHolder {
		TextView message;
	}

	static class SingleMarkViewHolder {
		TextView markName1;
		ImageView roundingImage1;
	}

	static class DoubleMarkViewHolder {
		TextView markName1;
		TextView markName2;
		ImageView roundingImage1;
		ImageView roundingImage2;
	}

}
