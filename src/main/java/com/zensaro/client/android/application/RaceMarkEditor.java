/*
 * Holds distinct integer codes for selecting races, starts and finishes and for editing marks,
 * plus the application and tablet-mode flag passed in at construction, neither of which can be
 * reassigned afterwards.
 */
package com.zensaro.client.android.application;

public class RaceMarkEditor {
	public static final int SELECT_RACE_RETURN_CODE = 1000;
	public static final int EDIT_MARKS_RETURN_CODE = 1002;
	public static final int SELECT_START_RETURN_CODE = 1003;
	public static final int SELECT_FINISH_RETURN_CODE = 1004;
	public static final int EDIT_MARK_EDIT_TYPE = 1005;
	public static final int EDIT_MARK_EDIT_TYPE_ROUNDING = 1006;
	public static final int EDIT_MARK_EDIT_TYPE_MARK = 1007;
	
	final RaceManagerApplication app;
	final boolean isTabletMode;
	

	public RaceMarkEditor(final RaceManagerApplication app, final boolean isTabletMode) {
		this.app = app;
		this.isTabletMode = isTabletMode;
	}
}
