package com.zensaro.client.android.adaptor;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.zensaro.client.android.model.AndroidWaypoint;
import com.zensaro.client.android.util.DbUtility;
import com.zensaro.model.InvalidWaypointException;

public class WaypointFilterProvider implements FilterQueryProvider {
	private static final String TAG = "WaypointFilterProvider";

	DbUtility mdb ;

	public void setDB(DbUtility db){
		mdb=db;
	}
	public Cursor runQuery(CharSequence constraint) {
		Cursor c;
		// "name::lat::lon::distance" filters around a position
		if (constraint.toString().contains("::")){
			// E.g. "Buoy::52.1::4.3::500" filters on name "Buoy" within distance 500 of a centre
			// at latitude 52.1, longitude 4.3.
			String []info=constraint.toString().split("::");
			try {
				c= mdb.fetchAllFilteredWaypoints(info[0],
						new AndroidWaypoint("Home","",Float.parseFloat(info[1]),Float.parseFloat(info[2])),
						Float.parseFloat(info[3]));
			} catch (InvalidWaypointException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// If the centre waypoint is rejected, or the text is not four parts with numbers
				// after the name (still being typed), the whole constraint string becomes a plain
				// name filter.
				c= mdb.fetchAllFilteredWaypoints(constraint.toString());
			}
		}else {
			c= mdb.fetchAllFilteredWaypoints(constraint.toString());
		}
		return c;
	}

}
