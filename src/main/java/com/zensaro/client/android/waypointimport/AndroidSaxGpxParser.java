/*
 * Turns a GPX 1.0 or 1.1 stream into waypoints. It registers android.sax listeners for gpx/wpt and
 * its name, sym and id children, then feeds the SAX events through a filter that renames the 1.1
 * namespace to the 1.0 one. The start listener reads lat and lon, the child listeners fill the
 * shared waypoint, and the end listener decides whether to keep a copy. The stream is read once,
 * inside parse.
 */
package com.zensaro.client.android.waypointimport;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.zensaro.model.InvalidWaypointException;
import com.zensaro.model.Waypoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * Parses the waypoints of a GPX 1.0 or 1.1 stream into a list of Waypoint objects.
 * 
 */
public class AndroidSaxGpxParser implements WayPointParser {

    static final String gpxNameSpace = "http://www.topografix.com/GPX/1/0";
    /**
     * Used only by the filter in parse, which maps it to gpxNameSpace; no listener is registered
     * under it.
     */
    static final String gpxNameSpace11 = "http://www.topografix.com/GPX/1/1";

    InputStream stream;

    public AndroidSaxGpxParser(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public List<Waypoint> parse() {
        // One Waypoint instance is shared by every wpt element: the start listener clears its name,
        // sym and id, and the end listener stores a copy.
        final Waypoint waypoint = new Waypoint();
        // Whether the current wpt's lat and lon both parsed.
        final boolean[] hasPosition = new boolean[1];
        // The listeners match the GPX 1.0 namespace; GPX 1.1 elements reach them under it (below).
        RootElement root = new RootElement(gpxNameSpace, "gpx");
        final List<Waypoint> waypoints = new ArrayList<Waypoint>();

        Element entry = root.getChild(gpxNameSpace, "wpt");
        entry.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // A bad or missing lat or lon is only logged, and the end listener then drops the
                // wpt.
                waypoint.setName(null);
                waypoint.setSymbol("");
                waypoint.setCode("");
                hasPosition[0] = false;
                try {
                    waypoint.setLatitude(Double.valueOf(attributes.getValue("lat").trim()));
                    waypoint.setLongitude(Double.valueOf(attributes.getValue("lon").trim()));
                    hasPosition[0] = true;
                } catch (NullPointerException e) {
                    Log.d("AndroidSaxGpxParser", "Missing lat or lon in AndroidSaxGpxParser");
                } catch (NumberFormatException e) {
                    Log.d("AndroidSaxGpxParser", "NumberFormatException in AndroidSaxGpxParser");
                } catch (InvalidWaypointException e) {
                    Log.d("AndroidSaxGpxParser", "InvalidWaypointException in AndroidSaxGpxParser");
                }
            }
        });
        entry.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // A wpt is kept only with a non-blank name and both coordinates from its own
                // attributes. For example, lat="50.8" lon="x" sets the latitude, then fails on the
                // longitude and leaves hasPosition false. The wpt is dropped even though
                // getLatitude and getLongitude may still hold values from an earlier wpt.
                if (waypoint.getName() != null && !waypoint.getName().equals("")
                        && waypoint.getLatitude() != null && waypoint.getLongitude() != null && hasPosition[0]) {
                    waypoints.add(waypoint.copy());
                }
            }
        });

        entry.getChild(gpxNameSpace, "name").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String name) {
                // Trimming means a name of only spaces becomes empty, and the end check then drops
                // the wpt.
                waypoint.setName(name.trim());
            }
        });
        entry.getChild(gpxNameSpace, "sym").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String symbol) {
                waypoint.setSymbol(symbol.trim());
            }
        });
        entry.getChild(gpxNameSpace, "id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String id) {
                waypoint.setCode(id.trim());
            }
        });

        try {
            XMLFilterImpl gpx11As10 = new XMLFilterImpl() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
                    // Only the URI changes and local and qualified names pass through, so a 1.1
                    // wpt matches the gpxNameSpace listeners. A document in any other namespace
                    // matches no listener and yields no waypoints.
                    super.startElement(gpxNameSpace11.equals(uri) ? gpxNameSpace : uri, localName, qName, atts);
                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {
                    super.endElement(gpxNameSpace11.equals(uri) ? gpxNameSpace : uri, localName, qName);
                }
            };
            gpx11As10.setContentHandler(root.getContentHandler());
            Xml.parse(stream, Xml.Encoding.UTF_8, gpx11As10);
        } catch (SAXException e) {
            // Malformed XML stops the parse here, but the list is returned after this block, so
            // waypoints completed before the error are still returned.
            Log.e("GPXParser", "Could not parse file" + gpxNameSpace);
        } catch (Exception e) {
            // Other failures, such as an IOException from the stream, are rethrown unchecked
            // because parse declares no exceptions.
            throw new RuntimeException(e);
        }

        return waypoints;
    }
}
