/*
 * Watches incoming SMS broadcasts for a short race URL and hands each match on to
 * ZensaroProtocolBroadcastReceiver. onReceive decodes every PDU in the broadcast, tests its body
 * with match, pulls the id out with getRaceIdFromUrl, and sends a START_FROM_CUSTOM_SCHEME
 * broadcast carrying the sender address and that id. Both helpers run the same shared pattern, so
 * a body that passes match also yields a non-empty id.
 */
package com.zensaro.client.android.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will deal with the Intents from the Android SMS handler indicating that a message has been
 * received.
 *
 * If we get an SMS containing a short race URL, we extract the short race Id from it and
 * broadcast it, together with the sender, to the ZensaroProtocolBroadcastReceiver.
 */
public class SmsReceiver extends BroadcastReceiver {

	private static final String TAG = "SmsReceiver";

    /**
     * Group 1 captures exactly eight characters drawn from lowercase letters, digits, underscore
     * and hyphen, and that group is the id getRaceIdFromUrl returns; the pattern is not anchored,
     * so the URL may sit anywhere in the message body.
     */
    private static final Pattern raceUrlPattern = Pattern.compile("http://m.racelink.example/r/([a-z0-9_-]{8})");

	@Override
	public void onReceive(Context context, Intent intent) {
    	String logString = "";
        Bundle bundle = intent.getExtras();        
        SmsMessage[] msgs = null;
        if (bundle != null)
        {
        	Object[] pdus = (Object[]) bundle.get("pdus");
        	msgs = new SmsMessage[pdus.length];            
        	for (int i=0; i<msgs.length; i++){
        		// Each PDU is decoded and tested on its own, so one broadcast can yield several
        		// start broadcasts if several parts each contain a URL.
        		msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
        		logString += "SMS from " + msgs[i].getOriginatingAddress();                       
        		logString += " :";
        		logString += msgs[i].getMessageBody().toString();
        		logString += "\n";

                if (match(msgs[i].getMessageBody().toString())) {
                    // If we're here, we found a matching short race URL
                    Intent sendStartIntent = new Intent(context, ZensaroProtocolBroadcastReceiver.class);
        	        sendStartIntent.setAction(ZensaroProtocolBroadcastReceiver.START_FROM_CUSTOM_SCHEME);
        	        // add the FROM_STRING info
        	        sendStartIntent.putExtra(ZensaroProtocolBroadcastReceiver.FROM_STRING, msgs[i].getOriginatingAddress());
        	         // add the short ID
        	        String shortId = getRaceIdFromUrl(msgs[i].getMessageBody().toString());
        	        if (!shortId.equals("")) {
                        sendStartIntent.putExtra(ZensaroProtocolBroadcastReceiver.RACE_SHORT_ID, shortId);
            	        // and broadcast the intent
            	        context.sendBroadcast(sendStartIntent);        		
        	        }
                }
        	}
        }        
    }

    public static final boolean match(String input) {
        Matcher m = raceUrlPattern.matcher(input);
        // find() rather than matches(), so text around the URL does not prevent a match.
        return m.find();
    }

    public static String getRaceIdFromUrl(String input) {
        Matcher m = raceUrlPattern.matcher(input);
        if (m.find()) {
            return m.group(1);
        } else {
            // An empty string, not null, marks no match, which is what the caller's equals check
            // in onReceive relies on.
            return "";
        }
    }

}
