/*
 * Popup menu for a single race, anchored to a view. It inflates a toolbar layout, wires the left,
 * copy and right buttons to this listener, and passes the race uuid with the tapped button's
 * resource id to a StringBasedCallback after dismissing. Tapping the layout background dismisses
 * it without calling back.
 */
package com.zensaro.client.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensaro.client.android.R;
import com.zensaro.client.android.viewcallback.StringBasedCallback;

import org.example.qberticus.quickactions.BetterPopupWindow;

public class RaceViewPopupMenu extends BetterPopupWindow implements
		View.OnClickListener {

	private Button statsButton;
	private Button copyButton;

	private Button leftButton;
	private Button rightButton;
	private Button shareButton;

	private StringBasedCallback buttonCallback;
	private String uuid;

	public RaceViewPopupMenu(View anchor, String uuid,
			StringBasedCallback callback) {
		super(anchor);

		this.uuid = uuid;
		this.buttonCallback = callback;
	}

	@Override
	protected void onCreate() {

		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.race_flyout_toolbar_popup, null);

		leftButton = (Button) root.findViewById(R.id.race_left_button);
		leftButton.setOnClickListener(this);

		copyButton = (Button) root.findViewById(R.id.race_view_popup_copy);
		copyButton.setOnClickListener(this);

		rightButton = (Button) root.findViewById(R.id.race_right_button);
		rightButton.setOnClickListener(this);

		root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// Every wired button takes this path, so the callback runs once per tap with the popup
		// already closed and distinguishes race_left_button, race_view_popup_copy and
		// race_right_button by id.
		dismiss();
		buttonCallback.callback(uuid, v.getId());
	}

}
