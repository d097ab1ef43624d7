package com.zensaro.client.android.waypointimport;

import com.zensaro.client.android.util.GpsWaypointFormatter;
import com.zensaro.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a waypoint read from one imported row together with the exceptions
 * raised while converting or storing its values. A result is valid only when
 * latitude and longitude were supplied and no exception was recorded.
 * 
 */
public class WaypointParseResult {

    Waypoint waypoint = new Waypoint();

    List<Exception> exceptions = new ArrayList<Exception>();

    /**
     * An empty string marks an unset coordinate. validate stays false until a non-empty value is
     * supplied.
     */
    String latString = "";

    String lonString = "";

    public boolean validate() {
        // For example, latString set but lonString still empty gives false. A whitespace-only
        // string passes this check, although its trimmed conversion may fail and record an
        // exception.
        return !latString.isEmpty() && !lonString.isEmpty() && exceptions.isEmpty();
    }

    public void setName(String name) {
        waypoint.setName(name);
    }

    public void setCode(String code) {
        waypoint.setCode(code);
    }

    public void setSet(String set) {
        waypoint.setSet(set);
    }

    public void setLatitude(String latString) {
        // The raw text is kept before conversion, so presence is tracked even when conversion
        // fails.
        this.latString = latString;
        try {
            waypoint.setLatitude(GpsWaypointFormatter.convertLatToDouble(this.latString
                    .trim()));
        } catch (Exception ex) {
            // The failure is recorded rather than thrown, so one bad row does not stop the CSV
            // parse.
            exceptions.add(ex);
        }
    }

    public void setLongitude(String lonString) {
        this.lonString = lonString;
        try {
            waypoint.setLongitude(GpsWaypointFormatter.convertLonToDouble(this.lonString
                    .trim()));
        } catch (Exception ex) {
            exceptions.add(ex);
        }
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public void setWaypoint(Waypoint waypoint) {
        // Leaves latString, lonString and exceptions unchanged, so validity does not follow the
        // new waypoint.
        this.waypoint = waypoint;
    }

    public boolean isValid() {
        return validate();
    }

    public List<Exception> getExceptions() {
        // Returns the live list; persist adds database errors to it directly.
        return exceptions;
    }

}
