/*
 * Uploads stored races to the race-sharing web API to get short codes, then opens the SMS app with
 * a link built from the first race's code. doInBackground reuses a stored 8-character code if one
 * exists. Otherwise it first fetches the API base URL through retrieveBaseUrl when the application
 * has none, then runs doRacePost for each uuid, which wraps postRace. The web callbacks report
 * back only by writing the shared result field and the race's short code, and onPostExecute reads
 * both.
 */
package com.zensaro.client.android.racesharing;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zensaro.client.android.R;
import com.zensaro.client.android.application.RaceManagerApplication;
import com.zensaro.client.android.model.AndroidRace;
import com.zensaro.client.android.webapi.BaseUrlJsonResponse;
import com.zensaro.client.android.webapi.WebRequestFetcher;
import com.zensaro.client.android.webapi.WebResponseCallback;
import com.zensaro.model.ShortIdJsonResponse;
import com.zensaro.util.GsonWrapper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Takes race uuids and yields true once a post has stored a short code or the first race already
 * had one.
 */
public class ShareRaceAsyncTask extends AsyncTask<String, Void, Boolean>
{
    static final String TAG = ShareRaceAsyncTask.class.getName();
    /**
     * Race of the first uuid, whose short code onPostExecute sends, so doRacePost updates this
     * instance rather than a fresh copy when the uuids match.
     */
    AndroidRace race;
    /**
     * Written by the web callbacks and returned by doInBackground; it stays null if no callback
     * set it, and onPostExecute treats null like false.
     */
    Boolean result;
    RaceManagerApplication app;
    WebRequestFetcher fetcher;

    public ShareRaceAsyncTask(RaceManagerApplication application, WebRequestFetcher fetcher)
    {
        super();
        this.app = application;
        this.fetcher = fetcher;
    }

    /**
     * Runs on the AsyncTask background thread and needs at least one uuid, since an empty call
     * throws ArrayIndexOutOfBoundsException at uuids[0]. It returns whatever result holds once the
     * posting loop has returned.
     */
    @Override
    protected Boolean doInBackground(final String... uuids)
    {
        app.showSharingNotification(app.getContext().getString(R.string.logo_icon_notification), "Race Sharing", "Connecting to Racelink.example", true);
        // Only the first uuid is loaded into this.race, the race that onPostExecute sends. The post
        // callback stores each short code on the race of its own uuid.
        this.race = app.getDB().fetchRace(uuids[0]);

        // A stored code of exactly 8 characters counts as already shared, so no request is made; a
        // null or differently sized code leads to a new post.
        if (this.race != null && this.race.getShortcode() != null && this.race.getShortcode().length() == 8)
        {
        	return true;
        }

        // Without a base URL the posts have no address, so they run from the base-URL success
        // callback; a failure there marks the task false and posts nothing.
        if (app.getWebApiUrl() == null)
        {
        	retrieveBaseUrl(new WebRequestResult()
			{

				@Override
				public void success()
				{
					for (String uuid : uuids)
		            {
		                doRacePost(uuid);
		            }

				}

				@Override
				public void failure(String errorMessage)
				{
					ShareRaceAsyncTask.this.result = false;

				}
			});
        }
        else
        {
            app.showSharingNotification(app.getContext().getString(R.string.logo_icon_notification), "Race Sharing", "Requesting race Short Code", true);
            for (String uuid : uuids)
            {
                doRacePost(uuid);
            }
        }

        return result;
    }

    /**
     * Runs on the UI thread. On success it opens an SMS composer prefilled with the first race's
     * share link and clears the notification; on false or null it shows a waiting notification
     * instead.
     */
    @Override
    protected void onPostExecute(Boolean succes)
    {
        if (succes != null && succes)
        {
            Intent smsSent = new Intent(Intent.ACTION_VIEW);
            // The activity is started from the application context, not an Activity, and Android
            // requires FLAG_ACTIVITY_NEW_TASK for that.
            smsSent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            smsSent.putExtra("sms_body", "http://m.racelink.example/r/" + this.race.getShortcode());
            smsSent.setType("vnd.android-dir/mms-sms");
            app.getContext().startActivity(smsSent);
            app.cancelSharingNotification();
        }
        else
        {
            app.showSharingNotification(app.getContext().getString(R.string.logo_icon_notification), "Race Sharing", "Waiting to retry Race Sharing",
            true);
        }
    }

    /**
     * A response carrying both a short id and a uuid saves the short id on the race and sets
     * result true. A database miss, or a transport or parse failure, sets result false. An
     * incomplete response only logs and updates the notification, and result keeps its value.
     */
    final void doRacePost(final String uuid)
    {
        postRace(uuid, (new WebRacePostResult()
        {
            @Override
            public void success(ShortIdJsonResponse shortIdJson)
            {
                if (shortIdJson != null && shortIdJson.getShortId() != null && shortIdJson.getUuid() != null)
                {
                    // With uuids {a, b} and this.race loaded from a, the post for a updates
                    // this.race itself, so onPostExecute sees the new code, while b loads its own
                    // race. If this.race is null it is picked for every uuid, so posted is null
                    // and the else branch runs.
                    AndroidRace posted = ShareRaceAsyncTask.this.race == null || uuid.equals(ShareRaceAsyncTask.this.race.getUuid())
                            ? ShareRaceAsyncTask.this.race : app.getDB().fetchRace(uuid);
                    if (posted != null)
                    {
                        posted.setShortcode(shortIdJson.getShortId());
                        // Persisting lets a later run find the code through fetchRace and skip the
                        // post.
                        posted.persist(app.getDB(), true);
                        ShareRaceAsyncTask.this.result = true;
                        app.showSharingNotification(app.getContext().getString(R.string.logo_icon_notification), "Race Sharing", "Sucess. Click to send SMS", false);
                    }
                    else
                    {
                        Log.d(TAG, "Did not get race from DB. Short: " + shortIdJson.getShortId() + " :: uuid: "
                                + shortIdJson.getUuid());
                        ShareRaceAsyncTask.this.result = false;
                    }
                }
                else
                {
                    Log.d(TAG, "Did not valid JSON back from race post. Short: "
                            + (shortIdJson == null ? null : shortIdJson.getShortId()) + " :: uuid: "
                            + (shortIdJson == null ? null : shortIdJson.getUuid()));
                    app.showSharingNotification(app.getContext().getString(R.string.logo_icon_notification), "Race Sharing", "Requesting race Short Code", false);
                }
            }

            @Override
            public void failure(String errorMessage)
            {
                Log.d(TAG, errorMessage);
                ShareRaceAsyncTask.this.result = false;
            }
        }));
    }

    // The method called to return the result of the Async Task
    interface WebRequestResult
    {
        public void success();

        public void failure(String errorMessage);
    }

    interface WebRacePostResult
    {
        public void success(ShortIdJsonResponse shortIdJson);

        public void failure(String errorMessage);
    }

    /**
     * Fetches the API base URL from a fixed address, stores it on the application as a URL, then
     * calls success. Every other outcome, including unparsable JSON or a malformed URL, calls
     * failure with a message. Each path makes exactly one of these calls.
     */
    private void retrieveBaseUrl(final WebRequestResult callback)
    {
        final Gson gson = GsonWrapper.getStandardGson(1.0);
        this.fetcher.doWebRequest("http://beta-api.racelink.example/1.0", new WebResponseCallback()
        {
            @Override
            public void valid(String data, String hmac)
            {
                try
                {
                    BaseUrlJsonResponse burl = gson.fromJson(data, BaseUrlJsonResponse.class);
                    // Gson gives null for an empty body.
                    if (burl == null)
                    {
                        callback.failure("Empty base URL response");
                        return;
                    }
                    app.setWebApiUrl(new URL(burl.getUrl()));
                    callback.success();
                }
                catch (JsonSyntaxException e)
                {
                	callback.failure(e.toString());
                }
                catch (MalformedURLException e)
                {
                    callback.failure(e.toString());
                }
            }

            @Override
            public void invalidHmac(String data, String hmac)
            {
                callback.failure("Invalid HMAC on base URL response");
            }

            @Override
            public void shaError(String shaFinger)
            {
                callback.failure(shaFinger);
            }

            @Override
            public void invalidUrl(String url)
            {
                callback.failure("Invalid URL: " + url);
            }

            @Override
            public void httperror(Throwable t)
            {
                callback.failure("HTTP Error occured: " + t.getMessage());
            }

            @Override
            public void httperror()
            {
                callback.failure("HTTP Error occured");
            }
        });
    }

    private void postRace(String uuid, final WebRacePostResult callback)
    {
        final AndroidRace race = this.app.getDB().fetchRace(uuid);
        final Gson gson = GsonWrapper.getStandardGson(1.0);
        this.fetcher.doWebPost(this.app.getWebApiUrl() + "/r", gson.toJson(race), new WebResponseCallback()
        {
            @Override
            public void valid(String data, String hmac)
            {
                try
                {
                    ShortIdJsonResponse shortId = gson.fromJson(data, ShortIdJsonResponse.class);
                    callback.success(shortId);
                }
                catch (JsonSyntaxException e)
                {
                    callback.failure(e.toString());
                }
            }

            @Override
            public void invalidHmac(String data, String hmac)
            {
                callback.failure("Invalid HMAC on race post response");
            }

            @Override
            public void shaError(String shaFinger)
            {
                callback.failure(shaFinger);
            }

            @Override
            public void invalidUrl(String url)
            {
                callback.failure("Invalid URL: " + url);
            }

            @Override
            public void httperror(Throwable t)
            {
                callback.failure("HTTP Error occured: " + t.getMessage());
            }

            @Override
            public void httperror()
            {
                callback.failure("HTTP Error occured");
            }
        });
    }
}
