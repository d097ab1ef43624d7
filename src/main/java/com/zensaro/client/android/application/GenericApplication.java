package com.zensaro.client.android.application;

import com.zensaro.client.android.R;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.zensaro.client.android.service.RaceWatcherService;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.client.android.util.DbUtilityImpl;

/**
 * Base application that owns the database handle shared by all components and the binding to
 * RaceWatcherService.
 */
public abstract class GenericApplication extends Application {
	// Pointer to the record store
	protected DbUtility dbUtil;

	protected NotificationManager mNM;
	protected RaceWatcherService mBoundService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Create an instance of the database and open it
		dbUtil = new DbUtilityImpl(this);
		// Opened once at process start so every component can use dbUtil without opening it first.
		dbUtil.open();
	}

	public Context getContext() {
		return getApplicationContext();
	}

	private boolean mIsBound;

	/**
	 * mIsBound records whether bindService succeeded. doUnbindService then only unbinds an
	 * existing connection, since unbinding an unknown connection throws.
	 */
	void doBindService(Intent intent) {
		// Establish a connection with the service.
		mIsBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.
			mBoundService = ((RaceWatcherService.LocalBinder) service).getService();
		}

		// Callers must check mBoundService for null, because it is cleared whenever the connection
		// drops.
		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			mBoundService = null;
			Toast.makeText(getApplicationContext(), R.string.gps_service_disconnected, Toast.LENGTH_SHORT)
					.show();
		}
	};
}
