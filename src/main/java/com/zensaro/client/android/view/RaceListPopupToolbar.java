/*
 * Popup of race-list actions anchored to a view. It inflates a layout with stats, edit, copy,
 * share and delete buttons and reports each tap as the race uuid plus the tapped button's resource
 * id to a StringBasedCallback. The popup closes before the callback runs. Tapping the layout
 * background closes it without any callback.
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

public class RaceListPopupToolbar extends BetterPopupWindow implements
		View.OnClickListener {

	private Button statsButton;
	private Button shareButton;
	private Button copyButton;
	private Button editButton;
	private Button deleteButton;

	private StringBasedCallback buttonCallback;
	private String uuid;

	public RaceListPopupToolbar(View anchor, String uuid,
			StringBasedCallback callback) {
		super(anchor);

		this.uuid = uuid;
		this.buttonCallback = callback;
	}

	@Override
	protected void onCreate() {

		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the root becomes the popup's content through
		// setContentView below.
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.race_list_flyout_popup, null);

		statsButton = (Button) root.findViewById(R.id.race_list_popup_stats);
		statsButton.setOnClickListener(this);

		editButton = (Button) root.findViewById(R.id.race_list_popup_edit);
		editButton.setOnClickListener(this);

		copyButton = (Button) root.findViewById(R.id.race_list_popup_copy);
		copyButton.setOnClickListener(this);

		shareButton = (Button) root.findViewById(R.id.race_list_popup_share);
		shareButton.setOnClickListener(this);

		deleteButton = (Button) root.findViewById(R.id.race_list_popup_delete);
		deleteButton.setOnClickListener(this);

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
		dismiss();
		// The receiver tells the five actions apart by comparing this id with the race_list_popup
		// ids.
		buttonCallback.callback(uuid, v.getId());
	}

}
