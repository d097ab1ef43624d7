/*
 * Serves as the process-wide Application object: it builds its helpers (race manager, location
 * manager, preferences, event logger, watch updater, web manager) on first request and returns the
 * same instance afterwards. onCreate starts crash reporting and the analytics session, listens for
 * preference changes, counts waypoints and races on a background task, and resumes racing when the
 * saved "is_racing" flag is set. startRacing and stopRacing work as a pair: the first persists the
 * flag, starts and binds the watcher service and registers listeners and the screen-off receiver,
 * and the second undoes each of those steps. Any preference change recomputes mark distances and
 * notifies race listeners.
 */
package com.zensaro.client.android.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.localytics.android.LocalyticsSession;
import com.zensaro.client.android.Constants;
import com.zensaro.client.android.Metrics;
import com.zensaro.client.android.R;
import com.zensaro.client.android.fragment.RaceViewFragmentActivity;
import com.zensaro.client.android.receiver.ScreenReceiver;
import com.zensaro.client.android.service.RaceWatcherService;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.util.RaceEventLogger;
import com.zensaro.client.android.util.StartTimer;
import com.zensaro.client.android.viewcontroller.AboutScreenDialogActivity;
import com.zensaro.client.android.viewcontroller.DownloadSharedRaceDialogActivity;
import com.zensaro.client.android.webapi.WebAppManager;
import com.zensaro.client.android.webapi.WebAppManagerImpl;
import com.zensaro.model.Waypoint;

import java.net.URL;
import java.util.Map;

public class RaceManagerApplicationImpl extends GenericApplication implements
		SharedPreferences.OnSharedPreferenceChangeListener, RaceManagerApplication {

	/**
	 * Outcomes reported back by the database utility when a shared race stub is added; addRaceStub
	 * supplies the implementation that turns them into notifications.
	 */
	public interface AddShortRaceCallback {
		void onSuccess();
		void onFailure();
		void onExists();
		void onExistsWithInfo(String existingRaceName, int networkRaceId);
	}
	
    private static final String TAG = "RaceManagerApplication";

    /**
     * Center point passed with filterDistance to the filtered waypoint query; this class never
     * assigns it.
     */
    private Waypoint home;

    /**
     * Shared by getRaceLocationManager and getGpsStatusInfo; the latter casts it to GpsStatusInfo,
     * so the location manager implementation must also implement that interface.
     */
    private RaceLocationManager gpsManager;

    private RacePreferences racePreferences;
    private BroadcastReceiver screenBroadcastReceiver;
    private IntentFilter filter;
    private RaceEventLogger raceEventLogger;

    private PebbleUpdateManager pebbleUpdater;

    private double filterDistance = 0;
    /**
     * Count of races carrying either default name, set by updateRaceCount; getNextRaceCount adds
     * one, so 3 such races give 4.
     */
    private Integer maxRaceCount = 0;

    // used to track/debug application state
    private boolean areRacing = false;
    private LocalyticsSession localyticsSession;
    private RaceManager raceManager;

    private Metrics metrics;
    private StartTimer startTimer;
    
	/**
	 * Written by updateWaypointCount on the background task started in onCreate and read by
	 * getTotalWayPointCount, so a read before that task finishes still sees 0.
	 */
	private int waypointTotal;

    private URL webApiUrl = null;

    private WebAppManager webAppManager;
    private PackageInfo packageInfo;
    /**
     * -1 marks the version code as not yet read; getVersionNumber replaces it on its first call.
     */
    private int versionNumber = -1;
    private String versionName;
    /**
     * Static and boxed so that null means not yet computed; once set, the value is kept for the
     * life of the process.
     */
    private static Boolean isDebugBuild = null;

    private double gpsToLocalTimeOffset = 0;
    private double gpsToWebTimeOffset = 0;

    @Override
    public void onCreate() {
        Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        Log.d(TAG, "Starting the Application instance with onCreate");
        Log.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        super.onCreate();

        Crashlytics.start(this);

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The analytics key is chosen by whether the installed package is debuggable, which loads
        // package info on first use.
        localyticsSession = new LocalyticsSession(getApplicationContext(), Constants.getLocalyticsApiKey(isDebugBuild()));  // Context used to access device resources

        localyticsSession.open();
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        // The counts run on a background task, so getTotalWayPointCount and getNextRaceCount
        // return their initial values until it completes.
        requeryWaypointCount();

        /*
         * Add screen off broadcast receiver
         */
        filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // The filter and receiver are built here but registered only inside startRacing.
        screenBroadcastReceiver = new ScreenReceiver();
        
        // "is_racing" is persisted by startRacing and stopRacing. After a process restart this
        // races again, as startRacing left it.
        boolean wasRacing = getRacePreferences().getPreferences().getBoolean("is_racing", false);
        
        if (wasRacing)
        	startRacing();

        localyticsSession.upload(); // upload any data collected in onCreate()

    }

    @Override
    public void requeryWaypointCount() {
        // The database counts run off the main thread; this also creates the preferences helper on
        // that thread if it was not yet built.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getRacePreferences();
                updateWaypointCount();
                updateRaceCount();
                return null;
            }
        }.execute();

    }

    @Override
	public void updateWaypointCount() {
		waypointTotal = dbUtil.getTotalWayPointCount();
	}

	@Override
	public int getTotalWayPointCount() {
		return waypointTotal;
	}
    

    /**
     * Return the next race count number
     * @return the number
     */
    public int getNextRaceCount() {
        // With no default-named races counted this returns 1.
        return maxRaceCount + 1;
    }

    /**
     * Update the count of races that carry a default name
     */
    public void updateRaceCount() {
        // Both the default and the alternate resource names are counted, so races named either way
        // advance the next number.
        String defaultName = getText(R.string.default_race_name).toString();
        String altDefaultName = getText(R.string.alt_default_race_name).toString();
        maxRaceCount = dbUtil.getRaceCountWithDefaultName(defaultName, altDefaultName);
    }

    @Override
    public void recreateAllTables() {
    	dbUtil.recreateAllTables();

    }

    @Override /** {@inheritDoc} */
    public Cursor getAllFilteredWayPoints() {
        // The query receives an empty first argument plus home and filterDistance, and both fields
        // keep their initial values in this class.
        return dbUtil.fetchAllFilteredWaypoints("", home, filterDistance);
    }

    @Override
    public DbUtility getDB() { return dbUtil; }

    /**
     * Reads the raceManager field directly rather than through getRaceManager, so the manager must
     * already have been created.
     */
    public Cursor fetchRace() { return dbUtil.fetchRaceAsCursor(raceManager.getCurrentRace().getUuid()); }

    @Override
    public RaceManager getRaceManager() {
        // Created on first request with this application and the shared database utility;
        // setRaceManager can replace it.
        if (raceManager == null) {
            raceManager = new RaceManagerImpl(this, dbUtil);
        }
        return raceManager;
    }
    
    /**
     * Replaces the cached manager; every later getRaceManager call returns this instance instead
     * of building one.
     */
    public void setRaceManager(RaceManager raceManager) {
    	this.raceManager = raceManager;
    }

    @Override
	public RaceLocationManager getRaceLocationManager() {
		// Uses the same lazily built field as getGpsStatusInfo, so both getters return one object.
		if (gpsManager == null)
			gpsManager = new RaceLocationManagerImpl(this, getApplicationContext());
		return gpsManager;
	}

    @Override
    public RacePreferences getRacePreferences() {
        if (racePreferences == null) {
            racePreferences = new RacePreferencesImpl(this, PreferenceManager.getDefaultSharedPreferences(this));
        }
        return racePreferences;
    }

    @Override
    public GpsStatusInfo getGpsStatusInfo() {
        if (gpsManager == null)
            gpsManager = new RaceLocationManagerImpl(this, getApplicationContext());
        return (GpsStatusInfo) gpsManager;
    }

    @Override
    public LocalyticsSession getLocalyticsSession() {
        return localyticsSession;
    }

    @Override
    public void showToast(String text, int duration) {
        Context context = getContext();
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    /**
     * Start racing:
     * 1.) Set racing flag and save
     * 2.) Register for race change events
     * 3.) Register for screen broadcast
     */
    public void startRacing() {
        // The guard makes repeated calls do nothing until stopRacing clears areRacing.
        if (!areRacing) {
        	getRacePreferences().savePreference("is_racing", true);
            areRacing = true; 

            // Android binds services asynchronously, so mBoundService can still be null right
            // after this call returns.
            startRaceWatcherService();

            // wait briefly for the race watcher service to be bound
            for(int i=0; i<5; i++){
				// Polls up to five times, sleeping 100 ms only while still unbound, so the wait
				// lasts at most about half a second on the calling thread.
				if (mBoundService == null) {
					Log.d(TAG, i+" :: Checking Starting of race watcher service");
					try {Thread.sleep(100);} catch (InterruptedException e) {Log.d(TAG, "InterruptedException while trying to sleep in service bind");}
				}
		    }

            
            // If binding has not completed within that wait, the service is not registered for
            // race updates here.
            if (mBoundService != null) {
            	mBoundService.registerForRaceUpdates();
            }
            // The event logger is registered on every start, unlike the watch updater below.
            getRaceEventLogger().registerForRaceUpdates();

            // The watch updater is registered only when this preference is on;
            // onSharedPreferenceChanged handles toggles made while racing.
            if (getRacePreferences().getPreferences().getBoolean("pebble_watch_enabled", false)) {
                getPebbleUpdateManager().registerForRaceUpdates();
            }

            // The session is reopened because stopRacing closes it.
            getLocalyticsSession().open();
            getLocalyticsSession().tagEvent("Started Racing", getMetrics());

            // Screen-off broadcasts reach the receiver only between startRacing and stopRacing.
            registerReceiver(screenBroadcastReceiver, filter);
        }
    }

    @Override
    public RaceEventLogger getRaceEventLogger() {
        if (raceEventLogger == null) {
            raceEventLogger = new RaceEventLogger(this);
        }
        return raceEventLogger;
    }

    @Override
    public PebbleUpdateManager getPebbleUpdateManager() {
        if (pebbleUpdater == null) {
            pebbleUpdater = new PebbleUpdateManager(this);
        }
        return pebbleUpdater;
    }

    /**
     * Stop racing:
     * 1.) Set racing flag and save
     * 2.) Unregister for race change events
     * 3.) Unregister for screen broadcast
     */
    public void stopRacing() {
    	
        // Does nothing unless racing, which keeps the teardown steps from running twice.
        if (areRacing) {

            // unregisterReceiver throws when the receiver is not registered; the exception is
            // swallowed so the remaining teardown still runs.
            try {
                unregisterReceiver(screenBroadcastReceiver);
            } catch (RuntimeException e) {
                // Ignore
            }
            
            if (mBoundService != null) {
                mBoundService.unRegisterForRaceUpdates();
            }
            // The watch updater is unregistered even when the preference never registered it.
            getRaceEventLogger().unRegisterForRaceUpdates();
            getPebbleUpdateManager().unRegisterForRaceUpdates();
            areRacing = false;

            // stopSelf ends the started state of the service that startRaceWatcherService
            // launched.
            if (mBoundService != null) {
                mBoundService.stopSelf();
            }
            // Unbound too, or the binding keeps the service alive; startRacing binds it again.
            doUnbindService();
            // Cleared so the wait loop and null checks in startRacing treat the service as unbound
            // on the next start.
            mBoundService = null;
            
            // Saving false keeps onCreate from resuming racing after a process restart.
            getRacePreferences().savePreference("is_racing", false);
            // The metrics are tagged under two event names, then the session is closed and
            // uploaded; startRacing reopens it.
            getLocalyticsSession().tagEvent("Stopped Racing", getMetrics());
            getLocalyticsSession().tagEvent("Metrics", getMetrics());
            getLocalyticsSession().close();
            getLocalyticsSession().upload();
        }
       
    }

    public boolean isRacing() {
        return areRacing;
    }

    /**
     * Metrics is built on first use with the debug flag, and addMetric and getMetrics share that
     * one instance.
     */
    public void addMetric(String key, float value) {
        if (metrics == null) {
            metrics = new Metrics(isDebugBuild());
        }
        metrics.addMetric(key, value);
    }
    
    public Map<String,String> getMetrics() {
        if (metrics == null) {
            metrics = new Metrics(isDebugBuild());
        }
    	return metrics.getResults();
    }

    @Override
    public void showNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText ) {

        /**
         * Sets the Notification objects and their corresponding attributes.
         */
        Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

        // Tapping this notification opens the race view.
        Intent launchIntent = new Intent(this, RaceViewFragmentActivity.class);
 
        // Set these extra flags so that if the Activity is in the task list
        // they'll be able to switch to the same instance.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                               
        // Request code 0 with no flags returns any existing matching PendingIntent unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);

        // The setLatestEventInfo() method defines the details displayed in the expanded notification view.
        notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
        // Assigning the ongoing flag keeps the notification from being swiped away;
        // cancelNotification removes it by the same string resource id used in notify.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Send the Notification to the NotificationManager.
        mNM.notify(R.string.nma_notifier_started, notification);
        
    }

    @Override
    public void cancelNotification() {
        mNM.cancel(R.string.nma_notifier_started);
    }

    @Override
    public void showSharingNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, boolean ongoing) {

        /**
         * Sets the Notification objects and their corresponding attributes.
         */

        Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

        // Tapping the sharing notification opens the about dialog.
        Intent launchIntent = new Intent(this, AboutScreenDialogActivity.class);

        // Set these extra flags so that if the Activity is in the task list
        // they'll be able to switch to the same instance.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);

        notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
        // An ongoing notification has its flags replaced; otherwise auto-cancel is added so a tap
        // dismisses it.
        if (ongoing) {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        } else {
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        // Send the Notification to the NotificationManager.
        mNM.notify(2131165453, notification);

    }

    @Override
    public void cancelSharingNotification() {
        // Uses the same numeric id as showSharingNotification, so only that notification is
        // removed.
        mNM.cancel(2131165453);
    }

    @Override
    public WebAppManager getWebAppManager() {
        if (webAppManager == null) {
            webAppManager = new WebAppManagerImpl();
        }
        return webAppManager;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    	// Runs for every key, not just race settings, and creates the race manager if needed; it
    	// needs a current race to be set.
    	getRaceManager().getCurrentRace().recalculateMarkDistances();
		getRaceManager().notifyRaceChangeListeners();

        // The watch updater is toggled only while racing; when not racing, startRacing reads the
        // preference instead.
        if (key.equals("pebble_watch_enabled") && isRacing()) {
            if (sharedPreferences.getBoolean("pebble_watch_enabled", false)) {
                getPebbleUpdateManager().registerForRaceUpdates();
            } else {
                // Clears the updater's runThread field, unregisters it and drops the instance, so
                // a later getPebbleUpdateManager builds a fresh one.
                getPebbleUpdateManager().runThread = false;
                getPebbleUpdateManager().unRegisterForRaceUpdates();
                pebbleUpdater = null;
            }
        }
    }

    @Override
    public void showNewRaceStubNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText, Intent intent) {
        /**
         * Sets the Notification objects and their corresponding attributes.
         */

        Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());

        // Redirects the caller's intent, keeping its extras, to the shared-race download dialog.
        intent.setClass(this, DownloadSharedRaceDialogActivity.class);

        // Set these extra flags so that if the Activity is in the task list
        // they'll be able to switch to the same instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT replaces the extras of any existing matching PendingIntent, so a tap
        // carries the latest sender and race id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Send the Notification to the NotificationManager.
        mNM.notify(R.string.new_shared_race, notification);

    }

    @Override
    public void addRaceStub(final String shortId, final String senderAddress) {
    	// The extras carry the sender and short id through the notification's intent to the
    	// download dialog.
    	final Intent intent = new Intent();
    	intent.putExtra("SENDER_ADDRESS", senderAddress);
    	intent.putExtra("RACE_SHORT_ID", shortId);
    	// Success and an existing stub post the same message, an existing stub with details names
    	// the stored race, and failure posts nothing.
    	dbUtil.addShortRaceToDb(shortId, 
    							senderAddress, 
    							new RaceManagerApplicationImpl.AddShortRaceCallback() {

			@Override
			public void onSuccess() {
				showNewRaceStubNotification(
						getString(R.string.new_shared_race),
						getString(R.string.new_shared_race),
						"You have received a new shared race from " + senderAddress,
						intent);
			}

			// A failed insert posts no notification.
			@Override
			public void onFailure() {
			}

			// An existing stub still notifies, with the same text as a new one.
			@Override
			public void onExists() {
				showNewRaceStubNotification(
						getString(R.string.new_shared_race),
						getString(R.string.new_shared_race),
						"You have received a new shared race from " + senderAddress,
						intent);
			}

			@Override
			public void onExistsWithInfo(final String existingRaceName, final int networkRaceId) {
					showNewRaceStubNotification(
							getString(R.string.new_shared_race),
							getString(R.string.new_shared_race),
							"Shared race \"" + existingRaceName + "\" received from " + senderAddress,
					intent);
			}
		});
    }

	@Override
	public URL getWebApiUrl() {
		return webApiUrl;
	}

	@Override
	public void setWebApiUrl(URL newUrl) {
		this.webApiUrl = newUrl;
	}
	@Override
	public String getHmacKey() {
		return "YOUR_HMAC_KEY";
	}
	@Override
	public int getRaceStatus(String shortId) {
		return getDB().getRaceStatus(shortId);
	}

	@Override
	public int getVersionNumber() {
		// Package info is fetched once and reused by the version and debug-flag getters.
		loadPackageInfo();
		if (versionNumber == -1) {
			versionNumber = packageInfo.versionCode;
		}
		return versionNumber;
	}
	
	/**
	 * Populate the owned package info if it has not been loaded yet
	 */
	public void loadPackageInfo() {
		// Fetched once with flags 0; on NameNotFoundException only a debug log is written and
		// packageInfo stays null, so the next call tries again.
		if (packageInfo == null) {
	        try {
	        	packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, e.getMessage());
			}
		}
	}
	
	@Override
	public String getVersionName() {
		loadPackageInfo();
		// The version name is cached after its first read, like the version code.
		if (versionName == null) {
			versionName = packageInfo.versionName;
		}
		return versionName;
	}
	@Override
	public int getDebugStatusResId() {
		return isDebugBuild() ? R.string.menu_is_debug_app : R.string.menu_is_not_debug_app;
	}
	
	@Override
	public boolean isDebugBuild() {		
		if (isDebugBuild == null) {
			loadPackageInfo();
			// A nonzero result of masking the application flags with FLAG_DEBUGGABLE means the
			// package is debuggable.
			isDebugBuild = (0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		}
		return isDebugBuild;	
	}

	@Override
	public boolean hasAcceptedEula() {
		return getRacePreferences().hasAcceptedEula();
	}

	@Override
	public void startRaceWatcherService() {
		
		// The service is both started and bound, which is why stopRacing both stops it and unbinds
		// it.
		Intent intent = new Intent(getApplicationContext(), RaceWatcherService.class);
		
		startService(intent);
		
		doBindService(intent);
	}

	@Override
	public void stopRaceWatcherService() {
		// Stops only the started state; a binding made by startRaceWatcherService remains until
		// stopRacing unbinds it.
		stopService(new Intent(getApplicationContext(), RaceWatcherService.class));
	}

	@Override
	public double getGpsToLocalTimeOffset() {
		return gpsToLocalTimeOffset;
	}

	@Override
	public void setGpsToLocalTimeOffset(double gpsToLocalTimeOffset) {
		this.gpsToLocalTimeOffset = gpsToLocalTimeOffset;
	}
	
	@Override
	public double getGpsToWebTimeOffset() {
		return gpsToWebTimeOffset;
	}

	@Override
	public void setGpsToWebTimeOffset(double gpsToWebTimeOffset) {
		this.gpsToWebTimeOffset = gpsToWebTimeOffset;
	}

	@Override
	public StartTimer getStartTimer() {
		if (startTimer == null) {
			// Built once from the current race's start offset; later changes to that offset do not
			// reach the cached timer unless setStartTimer is called.
			startTimer = StartTimer.create(getRaceManager().getCurrentRace().getStartTimeOffset());
		}
		return startTimer;
	}

	@Override
	public void setStartTimer(StartTimer startTimer) {
		this.startTimer = startTimer;
    	// Copies the timer's start time into the current race and persists it with
    	// forceUpdateRecord false, so the stored race carries the new start.
    	getRaceManager().getCurrentRace().setStartTimeOffset(startTimer.getStartTimeInMillis());
    	getRaceManager().persistRace(false);
	}
}
