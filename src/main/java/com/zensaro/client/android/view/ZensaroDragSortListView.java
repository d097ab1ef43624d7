/*
 * Drag-sort list view that also carries an AndroidRace for code holding the view; the race is
 * stored by reference and is null until setRace.
 */
package com.zensaro.client.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mobeta.android.dslv.DragSortListView;
import com.zensaro.client.android.model.AndroidRace;

public class ZensaroDragSortListView extends DragSortListView {

	AndroidRace race;
	
	public ZensaroDragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AndroidRace getRace() {
		return race;
	}

	public void setRace(AndroidRace race) {
		this.race = race;
	}

}
