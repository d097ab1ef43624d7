/*
 * Action bar view built on ActionBarSherlock's internal widget, passing layout attributes straight
 * to its parent.
 */
package com.zensaro.client.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.actionbarsherlock.internal.widget.ActionBarView;

public class RaceViewActionBarItem extends ActionBarView {

	public RaceViewActionBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAsErrorred() {
	}

}
