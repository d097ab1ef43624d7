/*
 * Shows the rating prompt as a three-button dialog over the given activity. Rate now and never
 * both save DONT_SHOW_AGAIN in the race preferences. AppRaterManager.showRatingIcon reads that
 * flag, so the rating icon stays hidden from then on. Later only dismisses the dialog and leaves
 * the flag unset, so the icon keeps showing.
 */
package com.zensaro.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zensaro.client.android.application.RacePreferences;

/**
 * Asks the user to rate the app in the store. Rating or declining stops the asking.
 */
public final class AppRater {

    private AppRater() {
    }

    public static void showRateDialog(final Activity activity, final RacePreferences preferences) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the store is opened, so the choice is recorded
                        // however the store launch turns out.
                        preferences.savePreference(AppRaterManager.DONT_SHOW_AGAIN, true);
                        // The store page is addressed by this app's package name, read from the
                        // activity when the button is pressed.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        preferences.savePreference(AppRaterManager.DONT_SHOW_AGAIN, true);
                    }
                })
                .show();
    }
}
