/*
 * Binds cursor rows to a layout and supports fast scrolling by section through an AlphabetIndexer
 * built on one named column. The three SectionIndexer methods delegate to the current indexer.
 * resetIndex rebuilds it over a new cursor using the same column.
 */
package com.zensaro.client.android.adaptor;

import android.content.Context;
import android.database.Cursor;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;

public class AlphabetCursorAdaptor extends SimpleCursorAdapter implements SectionIndexer {

	/**
	 * Sections in order: a space, the digits, then A to Z.
	 */
	private static String ALPHABET = " 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	AlphabetIndexer alphaIndexer;
	String columnNameToIndexAgainst;


	public AlphabetCursorAdaptor(Context context, int layout, Cursor c,
			String[] from, int[] to, String columnNameToIndexAgainst) {
		super(context, layout, c, from, to);
		this.columnNameToIndexAgainst = columnNameToIndexAgainst;
		alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex(columnNameToIndexAgainst), ALPHABET);
	}	

	public void resetIndex(Cursor c) {
		alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex(columnNameToIndexAgainst), ALPHABET);
	}


	public int getPositionForSection(int section) {
		return alphaIndexer.getPositionForSection(section);
	}


	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}


	public Object[] getSections() {
		return alphaIndexer.getSections();
	}

}
