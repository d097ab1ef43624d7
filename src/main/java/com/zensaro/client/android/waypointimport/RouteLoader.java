/*
 * Parses a GPX stream on a background thread with an XmlPullParser, turning each wpt start tag
 * into an AndroidWaypoint built from its lat, lon and description attributes. Any failure cancels
 * the task instead of letting it return normally.
 */
package com.zensaro.client.android.waypointimport;

import android.os.AsyncTask;
import android.util.Log;

import com.zensaro.client.android.model.AndroidWaypoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class RouteLoader extends AsyncTask<InputStream, String, List<AndroidWaypoint>> {
	private String TAG = RouteLoader.class.getName();

	private int wptCounter = 0;

	@Override
	protected void onCancelled() {
		Log.i("RouteLoader", "GetRoute task Cancelled");
	}

	protected void onPostExecute(String result) {
		Log.i(TAG, "Route data transfer complete");
	}

	@Override
	protected void onPreExecute() {
		Log.i(TAG, "Ready to load URL");
	}

    @SuppressWarnings("unchecked")
	@Override
	protected List<AndroidWaypoint> doInBackground(InputStream... streams) {

		List<AndroidWaypoint> waypoints = new ArrayList();
		try {
			// Only the first stream is read. Called with none, this throws, and the catch cancels
			// the task with an empty list.
			InputStream gpxFile = streams[0];

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();

			// A null encoding lets the parser detect it from the stream.
			xpp.setInput(gpxFile, null);

			publishProgress("Parsing XML...");

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// Child elements such as name are never read; only the attributes of wpt are
					// used.
					if (xpp.getName().compareTo("wpt") == 0) {
						wptCounter++;
					
						// A missing or non-numeric lat or lon throws here, which ends parsing and
						// cancels the task.
						double latitude = Double.parseDouble(xpp.getAttributeValue(
								null, "lat"));
						double longitude = Double.parseDouble(xpp
								.getAttributeValue(null, "lon"));
						// Null when the attribute is absent; the waypoint is built with it as is.
						String description = xpp.getAttributeValue(null,
								"description");
						AndroidWaypoint point = new AndroidWaypoint(description, "",
								latitude, longitude);
						waypoints.add(point);
						
						String msg = "wptCounter " + " latitude=" + latitude
								+ " longitude=" + longitude + " " + description;
						Log.i(TAG, msg);
					}
					break;
				}

				eventType = xpp.next();
			}

		} catch (Exception e) {
			// Any failure is logged and cancels the task, so the partial list parsed up to that
			// point goes to onCancelled, not to onPostExecute as if complete.
			Log.i("RouteLoader", "Failed in parsing XML", e);
			cancel(false);
		}

	
		return waypoints;
	}

	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
	}
}
