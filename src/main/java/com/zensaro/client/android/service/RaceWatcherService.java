/*
 * Service that follows the current race: it listens to location updates, leg changes and race
 * changes from the application's managers. When the position crosses a start or finish line or
 * nears the next mark, it advances the leg or finishes the race, and it keeps a status
 * notification current. Listening starts in onCreate when the is_racing preference is set and
 * again on each onStartCommand; onDestroy drops the listeners and cancels the notification. Line
 * watchers are cached across updates: the start watcher is discarded on a race change, the finish
 * watcher on a race or leg change.
 */
package com.zensaro.client.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zensaro.client.android.AppRaterManager;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.LineCrossingWatcher;
import com.zensaro.client.android.application.LineCrossingWatcherImpl;
import com.zensaro.client.android.application.RaceChangeListener;
import com.zensaro.client.android.application.RaceLegChangeListener;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.application.RaceUpdateListener;
import com.zensaro.client.android.exception.LocationUnavailableException;
import com.zensaro.client.android.model.AndroidRace;

public class RaceWatcherService extends Service implements RaceChangeListener, RaceLegChangeListener, RaceUpdateListener
{
    private static final String TAG = "RaceWatcherService";
    private final IBinder mBinder = new LocalBinder(this);
    private RaceManagerApplication app;
    /**
     * Null until the first update on a start leg whose start line is defined.
     */
    private LineCrossingWatcher startlineCrosser;
    private LineCrossingWatcher finishlineCrosser;

    public class LocalBinder extends Binder
    {
        final RaceWatcherService service;

        public LocalBinder(RaceWatcherService service)
        {
            this.service = service;
        }

        public RaceWatcherService getService()
        {
            return this.service;
        }
    }

    @Override
    public void onCreate()
    {
        this.app = (RaceManagerApplication) getApplication();
        // A service created while is_racing is false listens only after onStartCommand runs.
        if (this.app.getRacePreferences().getPreferences().getBoolean("is_racing", false))
        {
        	this.registerForUpdates();
        }
    }

    private void registerForUpdates()
    {
		Log.d(TAG,"about to registerForRaceUpdates");
        registerForRaceUpdates();
        Log.d(TAG, "about to registerForRaceUpdates in event logger");
        this.app.getRaceEventLogger().registerForRaceUpdates();
        Log.d(TAG, "done to registerForRaceUpdates");
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        Log.i(TAG, "onStart :: Received start id " + startId + ": " + intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(TAG, "onStartCommand :: Received start id " + startId + ": " + intent);
        this.registerForUpdates();
        // START_STICKY asks Android to recreate the service after it is killed, which runs
        // onCreate and its is_racing check again.
        return START_STICKY;
    }

    /**
     * Subscribes to location, leg and race-change events, then shows a notification for the
     * present state: finished, or the current leg and next mark. A negative leg index shows
     * nothing. A null next mark throws the NullPointerException that is caught, so no notification
     * appears.
     */
    public void registerForRaceUpdates()
    {
        this.app.getRaceLocationManager().registerActivityAsListener(this);
        this.app.getRaceManager().registerAsLegListener(this);
        this.app.getRaceManager().registerAsRaceChangeListener(this);
        if (this.app.getRaceManager().getCurrentRace().isRaceHasFinished())
        {
            raceHasFinished();
        }
        else
        {
            int currentLegIndex = this.app.getRaceManager().getCurrentLeg();
            if (currentLegIndex < 0)
            {
                return;
            }
            String otherMessage = getLegAsFriendlyString(currentLegIndex);
            try
            {
                this.app.showNotification(getString(R.string.generic_race_status_title),
                        getString(R.string.preference_race_status_racing_message) + " " + otherMessage,
                        getString(R.string.preference_race_status_next_mark) + " " + this.app.getRaceManager().getNextMark().toString());
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "NullPointer when retreiving mark. " + e.getCause());
                return;
            }
        }
    }

    /**
     * Cancels the notification first, then drops the three subscriptions made in
     * registerForRaceUpdates.
     */
    public void unRegisterForRaceUpdates()
    {
        this.app.cancelNotification();
        this.app.getRaceLocationManager().unRegisterActivityAsListener(this);
        this.app.getRaceManager().unRegisterAsLegListener(this);
        this.app.getRaceManager().unRegisterAsRaceChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        // Unsubscribing stops the managers from calling back into a destroyed service before the
        // exit event is tagged and uploaded.
        unRegisterForRaceUpdates();
        this.app.getLocalyticsSession().tagEvent("Service Exiting", this.app.getMetrics());
        this.app.getLocalyticsSession().upload();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return this.mBinder;
    }

    @Override
    public void onRaceUpdate()
    {
        checkMarkProximity();
        // Any exception while reading the last location or its accuracy is ignored, so the metric
        // is skipped for this update.
        try
        {
            this.app.addMetric("GPS Accuracy", this.app.getRaceLocationManager().getLastLocation().getAccuracy());
        }
        catch (Exception e)
        {}
    }

    /**
     * Checks for start/finish line crossings and the proximity of the current next mark. If we have crossed the line or are close enough to the mark, the race manager's <code>incrementLeg()</code> or <code>setRaceAsFinished()</code> is called.
     */
    private void checkMarkProximity()
    {
        // The threshold is read from a string preference and is 50 when unset; a non-numeric value
        // throws NumberFormatException out through onRaceUpdate.
        float proxThreshold = Float.parseFloat(this.app.getRacePreferences().getPreferences().getString("auto_mark_proximity", "50"));
        float distanceToCurrentMark;
        try
        {
            distanceToCurrentMark = this.app.getRaceManager().getDistanceToCurrentMark();
        }
        catch (LocationUnavailableException e)
        {
            Log.d(TAG, "LocationUnavailableException trying to get Mark Proximity");
            // -1 marks an unknown distance, and every branch below requires a different value, so
            // nothing changes while location is unavailable.
            distanceToCurrentMark = -1.0f;
        }
        AndroidRace race = this.app.getRaceManager().getCurrentRace();
        // Only the first matching branch runs. On a start leg with a defined start line only the
        // crossing counts: at distance 10 with threshold 50 the leg still waits until hasPassedYet
        // reports the line passed. Start and finish legs use the proximity test only when their
        // line isn't defined.
        if (distanceToCurrentMark != -1.0f && !race.isRaceHasFinished() && race.currentLegIsStartLeg() && race.isStartlineAline())
        {
            if (this.startlineCrosser == null)
            {
                // Built on first use from the port and starboard waypoints, then reused on later
                // updates until the race changes.
                this.startlineCrosser = LineCrossingWatcherImpl.create(race.getStartLinePort().getWaypoint().getLatitude(), race.getStartLinePort()
                        .getWaypoint().getLongitude(), race.getStartLineStarboard().getWaypoint().getLatitude(), race.getStartLineStarboard().getWaypoint().getLongitude());
            }
            if (this.startlineCrosser.hasPassedYet(this.app.getRaceLocationManager().getLastLocation().getLatitude(), this.app.getRaceLocationManager().getLastLocation().getLongitude()))
            {
                this.app.getRaceManager().incrementLeg();
                this.app.getLocalyticsSession().tagEvent("Start Line Crossed", this.app.getMetrics());
            }
        }
        else if (distanceToCurrentMark != -1.0f && !race.isRaceHasFinished() && race.currentLegIsStartLeg() && (distanceToCurrentMark <= proxThreshold))
        {
            this.app.getRaceManager().incrementLeg();
        }
        else if (distanceToCurrentMark != -1.0f && !race.isRaceHasFinished() && race.currentLegIsFinishLeg() && race.isFinishlineAline())
        {
            if (this.finishlineCrosser == null)
            {
                // Rebuilt after each leg or race change, because raceLegChanged and onRaceChanged
                // clear it.
                this.finishlineCrosser = LineCrossingWatcherImpl.create(race.getFinishLinePort().getWaypoint().getLatitude(), race.getFinishLinePort()
                        .getWaypoint().getLongitude(), race.getFinishLineStarboard().getWaypoint().getLatitude(), race.getFinishLineStarboard().getWaypoint().getLongitude());
            }
            if (this.finishlineCrosser.hasPassedYet(this.app.getRaceLocationManager().getLastLocation().getLatitude(), this.app.getRaceLocationManager().getLastLocation().getLongitude()))
            {
                this.app.getRaceManager().setRaceAsFinished();
                this.app.getLocalyticsSession().tagEvent("Finish Line Crossed", this.app.getMetrics());
                AppRaterManager.incrementFinishLineCrossed(this.app.getRacePreferences());
            }
        }
        else if ( distanceToCurrentMark != -1.0f && !race.isRaceHasFinished() && race.currentLegIsFinishLeg() && (distanceToCurrentMark <= proxThreshold))
        {
            this.app.getRaceManager().setRaceAsFinished();
            AppRaterManager.incrementFinishLineCrossed(this.app.getRacePreferences());
        }
        else
        {
            // Other legs advance once within the threshold: with threshold 50, distance 42
            // increments the leg and 60 does nothing. A finished race never advances.
            if (distanceToCurrentMark != -1.0f && distanceToCurrentMark <= proxThreshold && !race.isRaceHasFinished())
            {
                this.app.getRaceManager().incrementLeg();
            }
        }
    }

    /**
     * Called with the new leg index. The notification shows it, and the finish watcher is cleared
     * for the next finish leg.
     */
    @Override
    public void raceLegChanged(int leg)
    {
        doLegNotification(leg);
        this.finishlineCrosser = null;
    }

    @Override
    public void onRaceChanged()
    {
        // Another race needs its line watchers built afresh from its own line ends.
        this.startlineCrosser = null;
        this.finishlineCrosser = null;
        // Only a race in progress gets a leg notification after a switch.
        if (this.app.isRacing())
        {
            doLegNotification(this.app.getRaceManager().getCurrentLeg());
        }
    }

    /**
     * Puts the leg text in both title and body and the next mark below. It does nothing once the
     * race has finished or racing is off; a null next mark is caught and skips the notification.
     */
    public void doLegNotification(int legIndex)
    {
        if (!this.app.getRaceManager().getCurrentRace().isRaceHasFinished() && this.app.isRacing())
        {
            String otherMessage = getLegAsFriendlyString(legIndex);
            try
            {
                this.app.showNotification(getString(R.string.preference_race_status_racing_message) + " " + otherMessage,
                        getString(R.string.preference_race_status_racing_message) + " " + otherMessage,
                        getString(R.string.preference_race_status_next_mark) + " " + this.app.getRaceManager().getNextMark().toString());
            }
            catch (NullPointerException e)
            {
                Log.e(TAG, "NullPointer when retreiving mark. " + e.getCause());
                return;
            }
        }
    }

    /**
     * Returns the leg with a leading space. With 5 marks, leg 3 gives " 3", leg 0 the start text
     * and leg 6 the finish text; leg 5 still gives " 5", since only an index above the mark count
     * means finish.
     */
    private String getLegAsFriendlyString(int legIndex)
    {
        String otherMessage = " " + String.valueOf(legIndex);
        if (legIndex > this.app.getRaceManager().getMarkListLength())
        {
            otherMessage = " " + getString(R.string.normal_leg_status_text_finish);
        }
        else if (legIndex == 0)
        {
            otherMessage = " " + getString(R.string.normal_leg_status_text_start);
        }
        return otherMessage;
    }

    /**
     * Race manager callbacks; each replaces the notification with a status text and an empty
     * detail line.
     */
    @Override
    public void raceHasFinished()
    {
        this.app.showNotification(getString(R.string.generic_status_race_finished), getString(R.string.generic_status_race_finished), "");
    }

    @Override
    public void raceHasStarted()
    {
        this.app.showNotification(getString(R.string.generic_status_race_started), getString(R.string.generic_status_race_started), "");
    }
}
