/*
 * Something shown on a map: either a single waypoint or a line between two waypoints with a line
 * type. The private constructor forces creation through the two create factories, which fill the
 * point list and, for two points, the line type; toString then picks its label from that shape.
 */
package com.zensaro.model;

import java.util.ArrayList;
import java.util.List;

public class MapItem {
    private List<Waypoint> points = new ArrayList<>();
    private String lineType;

    private MapItem() {

    }

    public static MapItem create(Waypoint p1) {
        MapItem mapItem = new MapItem();
        mapItem.getWayPoints().add(p1);
        return mapItem;
    }

    public static MapItem create(Waypoint p1, Waypoint p2, String lineType) {
        MapItem mapItem = new MapItem();
        mapItem.getWayPoints().add(p1);
        mapItem.getWayPoints().add(p2);
        mapItem.lineType = lineType;
        return mapItem;
    }

    /**
     * Returns the live list, so points added or removed by callers change how toString labels the
     * item.
     */
    public List<Waypoint> getWayPoints(){
        return points;
    }

    public String toString() {
        // Two points with a line type give the line type; one point gives that waypoint's name;
        // any other shape, such as two points with a null line type, gives "unknown".
        if(points.size() == 2  && lineType != null){
            return lineType;
        }else if (points.size() == 1){
            return points.get(0).getName();
        }else{
            return "unknown";
        }
    }
}
