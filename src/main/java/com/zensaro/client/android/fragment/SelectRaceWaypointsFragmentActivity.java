/*
 * Marks list screen built on the alphabet-indexer activity: item clicks do nothing, the title
 * comes from R.string.select_marks_message, and any mark result closes the screen.
 */
package com.zensaro.client.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zensaro.client.android.R;

public class SelectRaceWaypointsFragmentActivity extends AlphabetIndexerFragmentActivity {
	
    @Override
    public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {

    }

	/* (non-Javadoc)
	 * @see com.zensaro.client.android.fragment.AlphabetIndexerFragmentActivity#processMarkResult(int, int, android.content.Intent)
	 */
	@Override
	public void processMarkResult(int requestCode, int resultCode, Intent data) {
		// Closes on every result, whatever its request or result code.
		finish();		
	}
	/* (non-Javadoc)
	 * @see com.zensaro.client.android.fragment.AlphabetIndexerFragmentActivity#getTitleResId()
	 */
	@Override
	public int getTitleResId() {
		return R.string.select_marks_message;
	}

}
