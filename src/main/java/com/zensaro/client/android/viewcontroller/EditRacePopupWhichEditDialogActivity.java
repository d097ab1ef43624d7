/*
 * Shows a list of edit choices and, when a row is tapped, returns the choice to the caller and
 * closes. Row 0 returns EDIT_ROUNDING_INT and row 1 returns EDIT_MARK_INT, each in the "CHOICE"
 * extra with RESULT_OK.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class EditRacePopupWhichEditDialogActivity extends ApplicationAwareActivity implements AdapterView.OnItemClickListener {

	public static final int EDIT_ROUNDING_INT = 0;
	public static final int EDIT_MARK_INT = 1;
	private ListView roundingListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_race_popup_which_edit_dialog_activity); 
        roundingListView = (ListView) findViewById(R.id.editRacePopupWhichEditDialogActivityListView);
        roundingListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// Echoes the caller's "LegId" back so the caller knows which leg the choice belongs to; it
		// is -1 if the launching intent had none.
		result.putExtra("LegId", getIntent().getIntExtra("LegId", -1));
		switch (position){
		case 0:
			result.putExtra("CHOICE", EDIT_ROUNDING_INT);
			setResult(RESULT_OK, result);
			finish();
			break;
		case 1:
			result.putExtra("CHOICE", EDIT_MARK_INT);
			setResult(RESULT_OK, result);
			finish();
			break;
		// No setResult happens here, so the caller receives the platform's default cancelled
		// result and this intent is never delivered.
		default:
			result.putExtra("CHOICE", "");
			finish();
			break;
		}
	}

}
