/*
 * Gives the underlying list adapter its own copy of the strings, and keeps the caller's list to
 * check for duplicates. addIfNew appends to both lists only when the item is absent.
 */
package com.zensaro.client.android.adaptor;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class AddableArrayAdapter extends ArrayAdapter<String> {

	ArrayList<String> myItems;

	public AddableArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, new ArrayList<String>(objects));
		myItems = objects;
	}

	public void addIfNew(String item){
		if(!myItems.contains(item)){
			super.add(item);
			myItems.add(item);
		}
	}

}
