/*
 * Each constant bundles three style resource ids, one for activities with an action bar, one for
 * activities without, and one for dialogs, and the getters return them unchanged. Constant names
 * are the values ThemeSetter reads from the "zensaro_theme" preference, so renaming a constant
 * makes Theme.valueOf throw for previously saved selections.
 */
package com.zensaro.client.android.application;

import com.zensaro.client.android.R;

public enum Theme {
    REGATTA(R.style.ActionBarActivity, R.style.NoActionBarActivity, R.style.Actionbar_dialog),
    REGATTA_HOLO_DARK(R.style.RaceActivityHoloDark, R.style.DialogActivityHoloDark, R.style.ClientTheme_Dialog_Dark),
    REGATTA_HOLO_LIGHT(R.style.RaceActivityHoloLight, R.style.DialogActivityHoloLight, R.style.ClientTheme_Dialog_Light)
    ;
    private final int actionBarActivityThemeResId;
    private final int nonActionBarActivityThemeResId ;
    private final int dialogThemeResId;

    Theme(int actionBarActivityThemeResId, int nonActionBarActivityThemeResId, int dialogThemeResId) {
        this.actionBarActivityThemeResId = actionBarActivityThemeResId;
        this.nonActionBarActivityThemeResId = nonActionBarActivityThemeResId;
        this.dialogThemeResId = dialogThemeResId;
    }

    public int getDialogThemeId() {
        return dialogThemeResId;
    }
    public int getActionBarActvityThemeId() {
        return actionBarActivityThemeResId;
    }

    public int getNonActionBarActvityThemeId() {
        return nonActionBarActivityThemeResId;
    }
}
