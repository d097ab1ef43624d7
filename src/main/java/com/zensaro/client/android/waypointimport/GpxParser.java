package com.zensaro.client.android.waypointimport;

import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.model.InvalidWaypointException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class parses the waypoints in a GPX stream and returns a list of
 * AndroidWaypoint objects.
 */

public class GpxParser {
    /**
     * Constant used to identify if a log message is related to this class.
     */
    private final static String TAG = GpxParser.class.getName();
    /**
     * List of waypoints to fill.
     */
    ArrayList<AndroidWaypoint> waypoints;
    /**
     * The waypoint latitude.
     */
    double lat = -1000;
    /**
     * The waypoint longitude.
     */
    double lon = -1000;

    /**
     * Models a gpx parser.
     */
    public GpxParser() {
    }

    /**
     * Parses the GPX stream to populate the waypoints list.
     *
     * @param gpxFile stream with waypoints data.
     * @return List of AndroidWaypoint.
     * @throws InvalidWaypointException exception
     * @throws IOException              exception
     * @throws XmlPullParserException   exception
     */
    @SuppressWarnings("unchecked")
    public List<AndroidWaypoint> parse(InputStream gpxFile) throws InvalidWaypointException, IOException, XmlPullParserException   //NOSONAR
    {
        int wptCounter = 0;
        waypoints = new ArrayList();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();

        // A null encoding lets the pull parser detect the encoding from the stream.
        xpp.setInput(gpxFile, null);

        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = xpp.getName();
                    // Tag names are compared without a namespace, so any element named wpt
                    // matches, at any depth.
                    if (tagName.compareTo("wpt") == 0) {
                        // -1000 lies outside the -90..90 and -180..180 ranges checked in
                        // addWaypointToList, so nothing is added until both attributes have been
                        // parsed.
                        lat = -1000;
                        lon = -1000;
                        wptCounter++;

                        // A missing or non-numeric lat or lon makes parseDouble throw, which ends
                        // the whole parse.
                        lat = Double.parseDouble(xpp.getAttributeValue(null, "lat"));
                        lon = Double.parseDouble(xpp.getAttributeValue(null, "lon"));

                        // A desc attribute on the wpt adds a waypoint at once. A desc child
                        // element then adds a second entry at the same position.
                        if (xpp.getAttributeValue(null, "desc") != null) {
                            addWaypointToList(tagName, xpp.getAttributeValue(null, "desc"));
                        } else if (xpp.getAttributeValue(null, "description") != null) {
                            addWaypointToList(tagName, xpp.getAttributeValue(null, "description"));
                        }
                    } else if (tagName.compareTo("desc") == 0) {
                        // Leaves the parser on the closing desc tag, which the next() call then
                        // steps past.
                        String nodeData = xpp.nextText();
                        if (nodeData != null) {
                            addWaypointToList(tagName, nodeData);
                        }
                    } else if (tagName.compareTo("description") == 0) {
                        String nodeData = xpp.nextText();
                        if (nodeData != null) {
                            addWaypointToList(tagName, nodeData);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = xpp.getName();
                    if (tagName.compareTo("wpt") == 0) {
                        // Resetting here means desc elements outside a wpt, such as in metadata or
                        // routes, fail the range check and add nothing.
                        lat = -1000;
                        lon = -1000;
                    }
                    break;

                default:
                    break;
            }
            // advances to the next parse event.
            eventType = xpp.next();
        }
        return waypoints;
    }

    /**
     * This method try to create a new waypoint from the data read from the
     * stream.
     *
     * @param elementName The type of data found in the node.
     * @param text        the actual text found in the node.
     * @throws InvalidWaypointException if the found values are not valid.
     */
    private void addWaypointToList(String elementName, String text)
            throws InvalidWaypointException {

        // Bounds are inclusive: a latitude of 90.0 is accepted, while the -1000 sentinel is
        // rejected. A wpt with no desc or description is never added.
        if ((lat >= -90.0 && lat <= 90.0) && (lon >= -180.0 && lon <= 180.0)) {
            if (text != null) {
                waypoints.add(new AndroidWaypoint(text, "", lat, lon));
            }
        }
    }
}
