/*
 * Uploads a list of race log events to the race web API as a JSON POST and reports whether the
 * server accepted them. doInBackground first makes sure the application holds the web API base
 * URL, fetching it through the fetcher and storing it on the application when it is absent, then
 * calls doRacePost, which hands the events to postRace. Every outcome arrives through callback
 * interfaces that write the shared result field, and doInBackground returns that field as it
 * stands once these calls return.
 */
package com.zensaro.client.android.raceprogress;

import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.webapi.BaseUrlJsonResponse;
import com.zensaro.client.android.webapi.WebRequestFetcher;
import com.zensaro.client.android.webapi.WebResponseCallback;
import com.zensaro.model.RaceLogEvent;
import com.zensaro.model.RaceProgress;
import com.zensaro.model.RaceProgressJsonResponse;
import com.zensaro.util.GsonWrapper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Task to perform a HTTP POST Request to upload race log events
 * 
 */
public class RaceProgressAsyncTask extends AsyncTask<List<RaceLogEvent>,Void,Boolean> {

	RaceManagerApplication app;
	WebRequestFetcher fetcher;
	static final String TAG = RaceProgressAsyncTask.class.getName();
	/**
	 * Null until a callback writes it; true only when the server response reports success, false
	 * on any failure, so doInBackground returns null if no callback has run.
	 */
	Boolean result;
	/**
	 * Constructor for the Async Task
	 * @param app Application context to facilitate sharing status with app
	 */
	public RaceProgressAsyncTask(RaceManagerApplication app, WebRequestFetcher fetcher) {
		this.app = app;
		this.fetcher = fetcher;
	}

	/**
	 * Only events[0] is read, so execute needs at least one list and any further lists are
	 * ignored. When the base URL is missing, the post runs inside the base URL success callback,
	 * so a failed lookup skips the upload and leaves result false.
	 */
	@Override
	protected Boolean doInBackground(final List<RaceLogEvent>... events) {
		//Need to send this through to the server
		if(app.getWebApiUrl() == null) {
			retrieveBaseUrl(new WebRequestResult() {

				@Override
				public void success() {
					doRacePost(events[0]);
				}

				@Override
				public void failure(String errorMessage) {
					Log.d(TAG, "message" + errorMessage);
					result = false;
				}

				@Override
				public void failure(Exception e) {
					Crashlytics.logException(e);
					result = false;
				}
			});
		} else {
			doRacePost(events[0]);
		}

		return result;

	}

	/**
	 * Perform the actual Http Request
	 * @param events events to upload
	 */
	final void doRacePost(List<RaceLogEvent> events) {
		// Maps the post outcome onto result: the server's own success flag for a parsed response,
		// false for a message or an exception; exceptions go to Crashlytics, messages only to the
		// debug log.
		postRace(events, new WebRacePostResult() {
			@Override
			public void success(RaceProgressJsonResponse response) {
				Log.d(TAG, "Success: " + response.isSuccess() + " Messages sent: " + response.getEventsAdded() + " Result: " + response.getMessage());
				result = response.isSuccess();

			}

			@Override
			public void failure(String errorMessage) {
				Log.d(TAG, errorMessage);
				result = false;
			}

			@Override
			public void failure(Exception e) {
				Crashlytics.logException(e);
				result = false;
			}

		});
	}

	/**
	 * Outcome of the race post: a parsed response, or a failure as either a message or an
	 * exception so that exceptions can be reported separately.
	 */
	interface WebRacePostResult {
		void success(RaceProgressJsonResponse result);
		void failure(String errorMessage);
		void failure(Exception e);
	}

	interface WebRequestResult {
		void success();
		void failure(String errorMessage);
		void failure(Exception e);
	}

	/**
	 * Parses the base URL reply with the version 1.0 standard Gson and stores its url on the
	 * application before calling success; an empty body, a parse error, a malformed URL or any
	 * fetcher error reaches callback.failure instead and leaves the stored URL unchanged.
	 */
	private void retrieveBaseUrl(final WebRequestResult callback) {
		final Gson standardGson = GsonWrapper.getStandardGson(1.0);
		final String url = "http://beta-api.raceservice.example/1.0";
		fetcher.doWebRequest(url, new WebResponseCallback() {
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
					callback.failure(e);
				} catch (JsonParseException e) {
					callback.failure(e);
				} catch (MalformedURLException e) {
					callback.failure(e);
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



	private void postRace(List<RaceLogEvent> events, final WebRacePostResult callback) {
		// The events are wrapped in a RaceProgress and serialized with the same version 1.0 Gson
		// that later parses the reply.
		final RaceProgress progress = new RaceProgress(events);
		final Gson standardGson = GsonWrapper.getStandardGson(1.0);
		final String requestPayload = standardGson.toJson(progress);
		// The base URL must already be stored: string concatenation turns a null URL into the text
		// null followed by /e.
		final String url = app.getWebApiUrl() + "/e";


		fetcher.doWebPost(url, requestPayload, new WebResponseCallback() {
			@Override
			public void valid(String result, String hmac) {
				try {
					RaceProgressJsonResponse response;
					response = standardGson.fromJson(result, RaceProgressJsonResponse.class);
					// Gson gives null for an empty body.
					if (response == null) {
						callback.failure("Empty race progress response");
						return;
					}
					callback.success(response);

				} catch (JsonSyntaxException e) {
					callback.failure(e);
				} catch (JsonParseException e) {
					callback.failure(e);
				}

			}

			@Override
			public void invalidHmac(String result, String hmac) {

				callback.failure("Invalid HMAC: " + result);

			}

			@Override
			public void shaError(String errorMessage) {

				callback.failure(errorMessage);

			}

			@Override
			public void httperror(Throwable exception) {
				callback.failure("HTTP Error occured: " + exception.getMessage());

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

}
