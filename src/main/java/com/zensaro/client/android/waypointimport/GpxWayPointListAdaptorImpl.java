package com.zensaro.client.android.waypointimport;

import android.content.Context;
import android.util.Log;

import com.zensaro.model.Distance;
import com.zensaro.model.Waypoint;

import java.io.IOException;
import java.util.List;

/**
 * A <code>WayPointListAdaptor</code> that reads waypoints from a GPX asset
 * file.
 */

public class GpxWayPointListAdaptorImpl implements WayPointListAdaptor {

    private static String TAG = GpxWayPointListAdaptorImpl.class.toString();

    /**
     * Path inside the application's assets, opened through the AssetManager.
     */
    private String gpxFile = "gpx/Solent_Marks_2010.gpx";

    /**
     * Sets the means used to obtain the <code>Waypoint</code> objects from an
     * asset.
     * 
     * @param gpxFile the file to get the waypoints from.
     * 
     */
    public void setGpxFile(String gpxFile) {
        this.gpxFile = gpxFile;
    }

    /**
     * initialPosition and distance are not used. This returns the same list as getFullList.
     */
    @Override
    public List<Waypoint> getFilteredList(Context context, Waypoint initialPosition, Distance distance)
            throws IOException {
        Log.d(TAG, "Using file " + gpxFile);
        // Only GPX 1.0 or 1.1 waypoints with a name and both coordinates are returned.
        return new AndroidSaxGpxParser(context.getAssets().open(gpxFile)).parse();
    }

    @Override
    public List<Waypoint> getFullList(Context context) throws IOException {
        Log.d(TAG, "Using file " + gpxFile);
        return new AndroidSaxGpxParser(context.getAssets().open(gpxFile)).parse();
    }
}
