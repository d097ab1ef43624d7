/*
 * Static helpers read the theme name stored under "zensaro_theme" in the default shared
 * preferences, falling back to "REGATTA", and return the matching Theme's style id for action-bar
 * activities, other activities or dialogs.
 */
package com.zensaro.client.android.application;

import android.content.Context;
import android.preference.PreferenceManager;

public class ThemeSetter {
    public static int getThemeForActonBarActivity(Context context) {
        return getThemeFromPreferences(context).getActionBarActvityThemeId();
    }
    public static int getThemeForNonActonBarActivity(Context context) {
        return getThemeFromPreferences(context).getNonActionBarActvityThemeId();
    }
    public static int getThemeForDialog(Context context) {
        return getThemeFromPreferences(context).getDialogThemeId();
    }
    private static Theme getThemeFromPreferences(final Context context) {
        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        return Theme.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("zensaro_theme", "REGATTA"));
    }
}
