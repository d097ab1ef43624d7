/*
 * Relays a race start request to RaceSharingService. Whatever broadcast arrives, onReceive copies
 * the sender address and short race id extras onto a service intent, tags it with
 * SERVICE_START_REASON set to ADD_RACE_STUB, and starts the service. The class also defines the
 * extra keys and action names shared with SmsReceiver and the service.
 */
package com.zensaro.client.android.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zensaro.client.android.service.RaceSharingService;

/**
 * This class will deal with the Intents from Other Applications
 * It is triggered by an intent from another application to start the receiver
 *
 */
public class ZensaroProtocolBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "ZensaroProtocolBroadcastReceiver";

    /**
     * This is the action sent from another app for us to start downloading a full race.
     *
     */
    public static final String START_FROM_CUSTOM_SCHEME = "com.zensaro.mobile.android.sms.ZensaroProtocolBroadcastReceiver.START_FROM_CUSTOM_SCHEME";	
	public static final String DOWNLOAD_SHARED_RACES = "DOWNLOAD_SHARED_RACES";

	/**
	 * Key for the sender address field of the intent bundle
	 */
	public static final String FROM_STRING = "SENDER_ADDRESS";

	/**
	 * Key for the short race id field of the intent bundle
	 */
	public static final String RACE_SHORT_ID = "RACE_SHORT_ID";

	public static final String UPLOAD_SHARED_RACE = "UPLOAD_SHARED_RACE";

	/**
	 * Key for the uuid of the race
	 */
	public static final String RACE_UUID = "RACE_UUID";

	/**
	 * The current status of the race.
	 */
	public static final String RACE_STATUS = "RACE_STATUS";

	/**
	 * SERVICE_START_REASON is the extra key that carries the task, and ADD_RACE_STUB is the value
	 * sent for an incoming short race id; the key's string differs from the constant's name, so
	 * refer to the constant, not the text.
	 */
	public static final String SERVICE_START_REASON = "SERVICE_TASK";
	public static final String ADD_RACE_STUB = "INSERT_SHORT_RACE_ID";


	/**
	 * The action is only logged, never checked, so every intent delivered here starts the service;
	 * an absent extra is copied through as null.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "*****************************************");
		Log.d(TAG, "* " + intent.getAction());
		Log.d(TAG, "*****************************************");



        // pass the sender and the short race id on to the sharing service
        Intent startDownloadIntent = new Intent(context, RaceSharingService.class);
        startDownloadIntent.putExtra(FROM_STRING, intent.getStringExtra(FROM_STRING));
        startDownloadIntent.putExtra(RACE_SHORT_ID, intent.getStringExtra(RACE_SHORT_ID));
		startDownloadIntent.putExtra(SERVICE_START_REASON, ADD_RACE_STUB);


		context.startService(startDownloadIntent);


	}
}
