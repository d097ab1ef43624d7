package com.zensaro.client.android.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.model.MapMark;

import org.osmdroid.views.overlay.OverlayItem;

/**
 * View used to display the balloon popup of a map item. Clicking the {@code R.id.balloon_close} view hides
 * the balloon content.
 */
public class BalloonOverlayView <Item extends TestOverlayItem> extends FrameLayout {
	private LayoutInflater inflater;
	private TableLayout table;
	private TextView snippet;
	private TextView title;
	LinearLayout layout;
	private TextView icon;

	public BalloonOverlayView(Context context, int bottomOffset) {
		super(context);

		// The bottom padding lifts the balloon above the marker; it is fixed at construction.
		setPadding(10, 0, 10, bottomOffset);
		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);
		inflater =
			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into layout as root attaches the content and returns layout.
		View v = inflater.inflate(R.layout.balloon_overlay, layout);
		title = (TextView) v.findViewById(R.id.balloon_item_title);
		table = (TableLayout) v.findViewById(R.id.balloon_inner_layout);
		ImageView close = (ImageView) v.findViewById(R.id.balloon_close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides only the inner layout; the frame itself stays visible and setData shows
				// the content again.
				layout.setVisibility(View.GONE);
			}
		});
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);
	}

	/**
	 * Fills the balloon with the item's title and one row per matching mark.
	 *
	 * @param item
	 *            - the item to display
	 */
	public void setData(OverlayItem item) {
		// Makes the content visible again after the close button hid it.
		layout.setVisibility(VISIBLE);
		// Only TestOverlayItem instances fill the table; any other item leaves the current rows as
		// they are.
		if(item instanceof TestOverlayItem) {
			TestOverlayItem testItem = (TestOverlayItem) item;
			// Drops the rows of the previously shown item.
			table.removeAllViews();
			View row;
			// inflating with the table as root attaches the row and returns the table
			row = inflater.inflate(R.layout.balloon_overlay_title_row, table);
			title = (TextView) row.findViewById(R.id.balloon_item_title);
			title.setText(testItem.getTitle());

			// mark numbers row(s)
			if(testItem.getMatchingMarks() != null && testItem.getMatchingMarks().size()>0) {
				// One row per matching mark; with no marks (or no list) only the title row is shown.
				for (MapMark m : testItem.getMatchingMarks()) {
					// Inflated without a parent, then added explicitly below.
					row = inflater.inflate(R.layout.balloon_overlay_mark_row, null);
					icon = (TextView) row.findViewById(R.id.balloon_item_icon);
					icon.setText(m.markNumber);
					snippet = (TextView) row.findViewById(R.id.balloon_item_text);
					snippet.setText(m.roundingResId);
					icon.setVisibility(VISIBLE);
					table.addView(row);
				}
			}
		}
	}

}
