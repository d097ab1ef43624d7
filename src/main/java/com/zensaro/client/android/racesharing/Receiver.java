/*
 * Converts an AndroidRace to and from JSON for sharing, and asks the database which races to
 * download. encode and decode each build a fresh Gson for the given version, so both sides must
 * use the same version for the same fields to be kept.
 */
package com.zensaro.client.android.racesharing;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.gson.policy.OverrideWithAndroidVersionExclusionStrategy;
import com.zensaro.gson.serialiser.MyCalendarSerializer;
import com.zensaro.model.Race;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Encodes and decodes shared races and lists the races to download
 *
 */


public class Receiver {	
	
	public Gson getGsonBuilder(double version) {
		
	        ExclusionStrategy versionStrategy = new OverrideWithAndroidVersionExclusionStrategy();  

            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
            		.setExclusionStrategies(versionStrategy)
            		.registerTypeAdapter(Calendar.class, new MyCalendarSerializer())
            		.setVersion(version)
            		.create();
            
            
		
	}

    public AndroidRace decode(String json, double version) {
    	Gson gson = getGsonBuilder(version);
    	return gson.fromJson(json, AndroidRace.class);
    }

    public String encode(AndroidRace race, double version) {
    	Gson gson = getGsonBuilder(version);    	
    	return gson.toJson(race);
    }
    
    /**
     * Returns the ids that db.getRacesWithState gives for Race.RACE_STATUS_AUTHD.
     */
    public ArrayList<String> getListOfRacesToDownload(DbUtility db) {
    	return db.getRacesWithState(Race.RACE_STATUS_AUTHD);
    }
}
