/*
 * Service that carries out race-sharing work named by the SERVICE_TASK extra on its start intent:
 * storing a received short race id, downloading shared races, or uploading one race. Uploads and
 * downloads run as AsyncTasks, each given a new fetcher built from the application's HMAC key and
 * version name.
 */
package com.zensaro.client.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.racesharing.RetrieveSharedRacesAsyncTask;
import com.zensaro.client.android.racesharing.ShareRaceAsyncTask;
import com.zensaro.client.android.webapi.WebRequestFetcherImpl;
import com.zensaro.model.Race;

public class RaceSharingService extends Service
{
    private static final String TAG = "RaceSharingService";
    /**
     * Handed to every binding client; getService returns this instance, so callers in the same
     * process call it directly.
     */
    private final IBinder mBinder = new LocalBinder(this);
    private RaceManagerApplication app;

    public class LocalBinder extends Binder
    {
        final RaceSharingService service;

        public LocalBinder(RaceSharingService service)
        {
            this.service = service;
        }

        public RaceSharingService getService()
        {
            return this.service;
        }
    }

    @Override
    public void onCreate()
    {
        this.app = (RaceManagerApplication) getApplication();
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        Log.i(TAG, "Received start id " + startId + ": " + intent);
        // A sticky restart brings a null intent; with no task there is nothing to run.
        if (intent == null || intent.getStringExtra("SERVICE_TASK") == null)
        {
            return;
        }
        // Adding the stub needs no network, so the service stops itself at once; the two network
        // tasks below don't call stopSelf.
        if (intent.getStringExtra("SERVICE_TASK").equals("INSERT_SHORT_RACE_ID"))
        {
            this.app.addRaceStub(intent.getStringExtra("RACE_SHORT_ID"), intent.getStringExtra("SENDER_ADDRESS"));
            stopSelf();
        }
        if (intent.getStringExtra("SERVICE_TASK").equals("DOWNLOAD_SHARED_RACES"))
        {
            RetrieveSharedRacesAsyncTask retriever = new RetrieveSharedRacesAsyncTask(app, new WebRequestFetcherImpl(this.app.getHmacKey(),
					this.app.getVersionName()));
            Log.d(TAG, "Executing RetrieveSharedRacesAsyncTask");
            // Only races in the RACE_STATUS_AUTHD state are passed to the downloader.
            retriever.execute(app.getDB().getRacesWithState(Race.RACE_STATUS_AUTHD));
        }
        if (intent.getStringExtra("SERVICE_TASK").equals("UPLOAD_SHARED_RACE"))
        {
            ShareRaceAsyncTask uploader = new ShareRaceAsyncTask(app, new WebRequestFetcherImpl(this.app.getHmacKey(),
					this.app.getVersionName()));
            Log.d(TAG, "Executing ShareRaceAsyncTask");
            // A single uuid is passed, so the uploader shares that one race and its SMS link
            // points to it.
            uploader.execute(intent.getStringExtra("RACE_UUID"));
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return this.mBinder;
    }
}
