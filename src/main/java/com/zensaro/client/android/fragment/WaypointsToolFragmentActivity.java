/*
 * Opens the alphabet-indexed list in waypoint-editing mode and sends the id of each tapped row to
 * the edit dialog activity.
 */
package com.zensaro.client.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.viewcontroller.EditWaypointDialogActivity;

/**
 * The waypoint tool: lists every waypoint; picking one opens it for editing.
 */
public class WaypointsToolFragmentActivity extends AlphabetIndexerFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Put into the intent before super.onCreate, so the superclass already sees the editing
		// reason when it builds the list.
		getIntent().putExtra("INTENT_REASON", AlphabetIndexerFragment.INTENT_REASON_EDIT_WAYPOINTS);
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getTitleResId() {
		return R.string.waypoint_tool_title;
	}

	/**
	 * Left empty: the only request made here is started through the fragment, so its result is
	 * delivered to the fragment.
	 */
	@Override
	public void processMarkResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Started through the list fragment under request 1010, which requeries the list on return.
		getSupportFragmentManager().findFragmentById(R.id.single_fragment_container)
				.startActivityForResult(new Intent(this, EditWaypointDialogActivity.class).putExtra("WAYPOINT_ROW_ID", id), 1010);
	}
}
