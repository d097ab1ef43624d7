/*
 * Shows the alphabet-indexed mark list under a start-line title and passes whatever result reaches
 * processMarkResult straight back to the caller, then closes.
 */
package com.zensaro.client.android.viewcontroller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zensaro.client.android.R;
import com.zensaro.client.android.fragment.AlphabetIndexerFragmentActivity;

public class SelectStartLineWaypointsActivity extends AlphabetIndexerFragmentActivity {

	@Override
	public int getTitleResId(){ return R.string.mark_selection_title_start_line; }
	@Override 
	public void processMarkResult(int request, int result, Intent data) {   
		setResult(result, data);
  		finish();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

  
}
