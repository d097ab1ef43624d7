/*
 * Reacts only to screen-off broadcasts, and only while the app is racing with the screen-lock
 * preference on, by starting the race view activity.
 */
package com.zensaro.client.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.fragment.RaceViewFragmentActivity;

/**
 * Registered while racing: when the screen goes off, brings the race view back so that it shows
 * over the lock screen, if the user asked for that.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RaceManagerApplication app = (RaceManagerApplication) context.getApplicationContext();
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && app.isRacing()
                && app.getRacePreferences().isScreenLockOn()) {
            Intent raceView = new Intent(context, RaceViewFragmentActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP reuses
            // a race view already on top instead of stacking another.
            raceView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(raceView);
        }
    }
}
