/*
 * Keeps the rating prompt's two values in the race preferences. Each finish adds one to
 * FINISH_LINE_CROSSED. showRatingIcon is true once that count reaches FINISHES_UNTIL_PROMPT while
 * DONT_SHOW_AGAIN, which AppRater sets, is still false.
 */
package com.zensaro.client.android;

import com.zensaro.client.android.application.RacePreferences;

/**
 * Decides when to ask for a rating: once the user has finished enough races, until they rate or
 * decline. The counts are kept in the race preferences.
 */
public final class AppRaterManager {

    static final String FINISH_LINE_CROSSED = "apprater_finish_line_crossed";
    static final String DONT_SHOW_AGAIN = "apprater_dont_show_again";
    static final int FINISHES_UNTIL_PROMPT = 3;

    private AppRaterManager() {
    }

    public static boolean showRatingIcon(RacePreferences preferences) {
        return !preferences.getPreferences().getBoolean(DONT_SHOW_AGAIN, false)
                && preferences.getPreferences().getInt(FINISH_LINE_CROSSED, 0) >= FINISHES_UNTIL_PROMPT;
    }

    public static void incrementFinishLineCrossed(RacePreferences preferences) {
        // A missing count reads as 0, so the first finish stores 1 and the third makes the icon
        // show.
        preferences.savePreference(FINISH_LINE_CROSSED, preferences.getPreferences().getInt(FINISH_LINE_CROSSED, 0) + 1);
    }
}
