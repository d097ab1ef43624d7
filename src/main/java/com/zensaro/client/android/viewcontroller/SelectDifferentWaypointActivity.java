/*
 * Lets the user pick a mark from the alphabet-indexed list and returns it to the caller along with
 * the leg this screen was opened for. The special "add new waypoint" row opens a separate screen
 * for a result instead.
 */
package com.zensaro.client.android.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zensaro.client.android.R;
import com.zensaro.client.android.fragment.AlphabetIndexerFragment;
import com.zensaro.client.android.fragment.AlphabetIndexerFragmentActivity;

public class SelectDifferentWaypointActivity extends AlphabetIndexerFragmentActivity implements OnItemClickListener, ActionBarTitleOverrider {

  @Override
  public int getTitleResId() { return R.string.mark_selection_title_edit_rounding; }

  @Override
public void processMarkResult(int requestCode, int resultCode, Intent data) {
}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	  	if (id == -1 ) {
			// -1 is the "add new waypoint" entry
			startActivityForResult(new Intent(this,AddNewWaypointsActivity.class),AlphabetIndexerFragment.INTENT_REASON_EDIT_RACE_NEW_WAYPOINTS);
		} else {
			
			// This intent only carries data back through setResult, and no activity is started
			// with it here.
			Intent roundingIntent = new Intent (this,EditRacePopupLineRoundingDialogActivity.class);
			// The row id is stored as a long, so the receiver has to read MarkId with
			// getLongExtra.
			roundingIntent.putExtra("MarkId", id);
			// LegId is passed through from the intent that opened this screen, or -1 if that
			// intent had none.
			roundingIntent.putExtra("LegId", this.getIntent().getIntExtra("LegId", -1));

			setResult(Activity.RESULT_OK, roundingIntent);
			finish();
			
		}

	  	
	}
}
