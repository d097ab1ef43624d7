/*
 * Shows the alphabet-indexed mark list under a finish-line title. Whatever result reaches
 * processMarkResult is handed unchanged to whoever opened this screen, which then closes.
 */
package com.zensaro.client.android.viewcontroller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zensaro.client.android.R;
import com.zensaro.client.android.fragment.AlphabetIndexerFragmentActivity;

public class SelectFinishLineWaypointsActivity extends AlphabetIndexerFragmentActivity implements OnItemClickListener, ActionBarTitleOverrider {

  @Override
  public int getTitleResId() { return R.string.mark_selection_title_finish_line; }

  @Override
public void processMarkResult(int requestCode, int resultCode, Intent data) {
	  // The caller receives the same result code and intent this method was given.
	  setResult(resultCode, data);
	  finish();
  }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	  	
	}

}
