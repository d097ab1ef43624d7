/*
 * Abstract base for waypoint-creation dialogs that share a set-name field. The field autocompletes
 * from set names already in the database and moves on when Enter is released. Subclasses call
 * setupAutocomplete after setting their layout, and implement gotoNextField.
 */
package com.zensaro.client.android.viewcontroller;

import com.zensaro.client.android.R;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.zensaro.client.android.adaptor.AddableArrayAdapter;
import com.zensaro.client.android.application.ThemeSetter;

public abstract class CreateWaypointDialogActivity extends ApplicationAwareActivity {

	
	protected AutoCompleteTextView set;

	protected AddableArrayAdapter spinnerArrayAdapter;

	@Override
	public boolean onKeyUp (int keyCode, KeyEvent event)
	{
		boolean handled = false;
		// Enter in the set field moves on through gotoNextField; other keys, Back among them, go to
		// the base handling.
		if(keyCode == KeyEvent.KEYCODE_ENTER) {
			// set is only assigned by setupAutocomplete, so that call must come before key events
			// arrive.
			if(set.hasFocus()) {
				gotoNextField();
				handled=  true;
			}
		}
		return handled || super.onKeyUp(keyCode, event);
	}
		
    protected abstract void gotoNextField();
	
	@Override
    public int getRegattaTheme() {
    	return ThemeSetter.getThemeForDialog(getApplicationContext());
    }  	

	protected void setupAutocomplete() {
		// Suggestions are the database's unique set names at the moment of this call. R.id.EditKey
		// must already be in the current layout.
		spinnerArrayAdapter = new AddableArrayAdapter(this, android.R.layout.simple_dropdown_item_1line,app.getDB().getUniqueSetNames());
		
		set = (AutoCompleteTextView) findViewById(R.id.EditKey);
		set.setAdapter(spinnerArrayAdapter);		
	}
	
}
