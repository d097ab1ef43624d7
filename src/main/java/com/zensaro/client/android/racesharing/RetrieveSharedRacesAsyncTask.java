/*
 * Downloads shared races by short id from the race web API and saves each one in the local
 * database. doInBackground makes sure the application holds the web API base URL, fetching it when
 * it is absent, then calls doRaceHttpRequest for every id in the first list. retrieveRace fetches
 * and parses each race, and doRaceHttpRequest merges it with any local copy before persisting it.
 * The callbacks share the result field, which doInBackground returns as it stands.
 */
package com.zensaro.client.android.racesharing;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.webapi.BaseUrlJsonResponse;
import com.zensaro.client.android.webapi.WebRequestFetcher;
import com.zensaro.client.android.webapi.WebResponseCallback;
import com.zensaro.model.Race;
import com.zensaro.util.GsonWrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RetrieveSharedRacesAsyncTask extends AsyncTask<ArrayList<String>, Void, Boolean> {

	private static final String TAG = RetrieveSharedRacesAsyncTask.class.getName();
	RaceManagerApplication app;
	WebRequestFetcher fetcher;
	/**
	 * Null until a race is handled; the first success sets true, and any failure sets false, which
	 * later successes never undo. With an empty id list and a known base URL it stays null.
	 */
	Boolean result;

	public RetrieveSharedRacesAsyncTask(RaceManagerApplication app, WebRequestFetcher fetcher) {
		this.app = app;
		this.fetcher = fetcher;
	}

	/**
	 * Only shortIds[0] is read; its ids are requested one after another in list order, and a
	 * failed base URL lookup requests none of them.
	 */
	@Override
	protected Boolean doInBackground(final ArrayList<String>... shortIds) {
		//Need to send this through to the server
		if(app.getWebApiUrl() == null) { // URL not retrieved.
			retrieveBaseUrl(new WebRequestResult() {
				@Override
				public void success() {
					for(String shortId : shortIds[0]) {
						doRaceHttpRequest(shortId);
					}
				}
				@Override
				public void failure(String errorMessage) {
					result = false;
				}
			});
		} else {
			for(String shortId : shortIds[0]) {
				doRaceHttpRequest(shortId);
			}
		}

		return result;

	}

	final void doRaceHttpRequest(String shortId) {
		retrieveRace(shortId, new WebRaceRequestResult() {
			@Override
			public void success(AndroidRace race) {
				// The local copy is looked up by the shortcode in the response, not by the shortId
				// that was requested.
				AndroidRace localRace = app.getDB().fetchRaceWithShortId(race.getShortcode());
				if(localRace != null) {
					// Copying the local uuid and id keeps the stored race's identity. A local
					// status below RACE_STATUS_DOWNLOADED makes the race DOWNLOADED; otherwise the
					// race keeps the status it was decoded with, whatever the local status is.
					race.setUuid(localRace.getUuid());
					//TODO Think about restore and open states what to do
					if(localRace.getStatus() < Race.RACE_STATUS_DOWNLOADED) {
						race.setStatus(Race.RACE_STATUS_DOWNLOADED);
					}
					race.setId(localRace.getId());
					race.setMarksUpdated();
					race.persist(app.getDB(), true);

				} else {
					race.persist(app.getDB(), true);
				}
				// A failure of another race in this run keeps the result false.
				if (result == null) {
					result = true;
				}
			}
			@Override
			public void failure(String errorMessage) {
				result = false;
			}
		});
	}


	private void retrieveBaseUrl(final WebRequestResult callback) {
		final Gson standardGson = GsonWrapper.getStandardGson(1.0);
		final String url = "http://beta-api.raceservice.example/1.0";
		fetcher.doWebRequest(url, new WebResponseCallback() {
			// The result parameter here is the response body and shadows the task's result field.
			// Parse and URL errors are passed on as their toString text because this
			// WebRequestResult only takes messages.
			@Override
			public void valid(String result, String hmac) {
				try {
					BaseUrlJsonResponse burl = standardGson.fromJson(result, BaseUrlJsonResponse.class);
					// Gson gives null for an empty body.
					if (burl == null) {
						callback.failure("Empty base URL response");
						return;
					}
					app.setWebApiUrl(new URL(burl.getUrl()));
					callback.success();
				} catch (JsonSyntaxException e) {
					callback.failure(e.toString());
				} catch (MalformedURLException e) {
					callback.failure(e.toString());
				}

			}

			@Override
			public void invalidHmac(String result, String hmac) {
				callback.failure("Invalid HMAC on base URL response");
			}

			@Override
			public void shaError(String errorMessage) {
				callback.failure(errorMessage);
			}

			@Override
			public void httperror(Throwable e) {
				callback.failure("HTTP Error occured: " + e.getMessage());
			}

			@Override
			public void httperror() {
				callback.failure("HTTP Error occured");
			}

			@Override
			public void invalidUrl(String errorMessage) {
				callback.failure("Invalid URL: " + errorMessage);
			}

		});
	}


	private void retrieveRace(String shortId, final WebRaceRequestResult callback) {
		final Gson standardGson = GsonWrapper.getStandardGson(1.0);
		// For shortId abc this requests the stored base URL's string form followed by /r/abc; the
		// id is appended as given.
		final String url = app.getWebApiUrl() + "/r/" + shortId;
		fetcher.doWebRequest(url, new WebResponseCallback() {
			@Override
			public void valid(String result, String hmac) {
				try {

					AndroidRace race = standardGson.fromJson(result, AndroidRace.class);
					// Gson gives null for an empty body.
					if (race == null) {
						callback.failure("Empty race response");
					} else {
						callback.success(race);
					}
				} catch (JsonSyntaxException e) {
					callback.failure(e.toString());
				}

			}

			@Override
			public void invalidHmac(String result, String hmac) {
				callback.failure("Invalid HMAC on race response");
			}

			@Override
			public void shaError(String errorMessage) {
				callback.failure(errorMessage);
			}

			@Override
			public void httperror(Throwable e) {
				callback.failure("HTTP Error occured: " + e.getMessage());
			}

			@Override
			public void httperror() {
				callback.failure("HTTP Error occured");
			}

			@Override
			public void invalidUrl(String errorMessage) {
				callback.failure("Invalid URL: " + errorMessage);
			}

		});
	}



	interface WebRequestResult {
		void success();
		void failure(String errorMessage);
	}

	interface WebRaceRequestResult {
		void success(AndroidRace race);
		void failure(String errorMessage);
	}
}
