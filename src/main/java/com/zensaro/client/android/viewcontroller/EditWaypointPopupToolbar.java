package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zensaro.client.android.viewcallback.LongBasedCallback;

import org.example.qberticus.quickactions.BetterPopupWindow;

/**
 * Popup offering two ways to create a waypoint for one leg. The callback gets the leg number and
 * the clicked button's view id, so the layout ids are the contract.
 */
public class EditWaypointPopupToolbar extends BetterPopupWindow implements View.OnClickListener {

	private LongBasedCallback callback;
	private long legNumber;

	/**
	 * Constructor.
	 * 
	 * @param anchor
	 *            the view on which to pin the popup window
	 */
	public EditWaypointPopupToolbar(View anchor, long legNumber, LongBasedCallback callback) {
		super(anchor);
		this.legNumber = legNumber;
		this.callback = callback;
	}

	/**
	 * Here we need to set up everything (every item) how it should behave... onclicklistener, text, etc.
	 */
	@Override
	protected void onCreate() {
		// LayoutInflater from the system
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The root layout
		ViewGroup rootElement = (ViewGroup) inflater.inflate(R.layout.edit_waypoint_popup_toolbar, null);
		Button createWaypointFromCurrentPosition = (Button) rootElement.findViewById(R.id.createAndAddWaypointFromCurrentGpsPositionButton);
		Button createWaypointFromQRCode = (Button) rootElement.findViewById(R.id.readWaypointFromQrCodeButton);

		createWaypointFromCurrentPosition.setOnClickListener(this);
		createWaypointFromQRCode.setOnClickListener(this);
		// This listener is overwritten below. The root ends with a dismiss-only listener, so
		// background taps never reach the callback.
		rootElement.setOnClickListener(this);
		setContentView(rootElement);

		// Tapping outside the buttons just closes the popup
		rootElement.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				
			}
		});
		// Set the root element, that's it!
		setContentView(rootElement);
	}

	/**
	 * On Click behaviour.
	 */
	@Override
	public void onClick(View v) {
		// Dismiss first, so the popup is gone before the callback opens anything else.
		dismiss();
		callback.callback(legNumber, v.getId());
	}

}
