/*
 * Long-press handler for the race view's list that maps a row position to a mark index and offers
 * a toolbar popup for it. With n = getMarkListLength(), positions 0, 2 and n+3 are always ignored,
 * as are 1 and n+4 when the start or finish line list is empty. The popup's make-active-leg button
 * passes the mapped index to setCurrentLeg. The application reference is static and shared by
 * every instance and by the nested popup, so a listener must be constructed before any popup
 * click.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.zensaro.client.android.application.RaceManagerApplication;

import org.example.qberticus.quickactions.BetterPopupWindow;

public class RaceViewRaceMarkListLongPressListener implements AdapterView.OnItemLongClickListener {

	private final static String TAG = "RaceViewRaceMarkListLongPressListener";
	/**
	 * Static so the static nested popup class can reach the race manager; each new listener
	 * overwrites it.
	 */
	static RaceManagerApplication application;
	protected int newLeg;

	public RaceViewRaceMarkListLongPressListener(RaceManagerApplication application) {
		RaceViewRaceMarkListLongPressListener.application = application;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View clickedView, int i, long id) {
		
		// Disable frame, start or finish line
		if (i == 0 || i==2 || i== application.getRaceManager().getMarkListLength()+3 || 
				(i ==1 && application.getRaceManager().getStartLineAsList().size() == 0) || // Disable empty start line 
				(i == application.getRaceManager().getMarkListLength()+4 && application.getRaceManager().getFinishLineAsList().size() == 0)){ // Disable empty finish line
			// Returning true consumes the long press even on ignored rows, so no other long-click
			// handling runs for them.
			return true;
		}
		newLeg = i;
		MarkToolbarPopupWindow markToolbar = new MarkToolbarPopupWindow(clickedView);
		
		// Example with n = 3: position 1 maps to mark 0, positions 3 to 5 map to marks 1 to 3
		// through i-2, and position 7 (n+4) maps to mark 4 (n+1).
		if (i == 1)
			markToolbar.setMark(0);
		else if(i == application.getRaceManager().getMarkListLength() + 4)
			markToolbar.setMark(application.getRaceManager().getMarkListLength() + 1);
		else
			markToolbar.setMark(i-2);
	
		// Shown after setMark so the popup already holds the mapped index when a button is
		// pressed.
		markToolbar.showLikeQuickAction(0, -10);
		return true;
	}

	/**
	 * Toolbar popup shown for a long-pressed mark.
	 * 
	 */
	static class MarkToolbarPopupWindow extends BetterPopupWindow implements View.OnClickListener {
		private int mark;
		public MarkToolbarPopupWindow(View anchor) {
			super(anchor);
		}

		/**
		 * Must be called before the popup is clicked; otherwise mark stays 0.
		 */
		protected void setMark(int mark){
			this.mark = mark;
		}

		@Override
		protected void onCreate() {
			// LayoutInflater from the system
			LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The root layout
			ViewGroup rootElement = (ViewGroup) inflater.inflate(R.layout.race_view_frag_longpress_toolbar, null);

			Button editMark = (Button) rootElement.findViewById(R.id.editmark);
			Button makeitActiveLeg = (Button) rootElement.findViewById(R.id.makeitActiveLeg);

				editMark.setOnClickListener(this);
				makeitActiveLeg.setOnClickListener(this);

			// Set the root element, that's it!
			setContentView(rootElement);
		}

		@Override
		public void onClick(View v) {	
			switch (v.getId()){
			// Edit mark only closes the popup; nothing else is done for this button.
			case R.id.editmark:
				break;
			case R.id.makeitActiveLeg:
				// Uses the mapped mark index, not the raw list position, as the new current leg.
				application.getRaceManager().setCurrentLeg(mark);
				break;	
			default: 
				break;
			}
			// Every button closes the popup after its action, including unknown ids.
			dismiss();
		}

	}

}
