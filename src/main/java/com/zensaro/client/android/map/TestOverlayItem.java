/*
 * An OverlayItem that carries a fixed marker drawable and, optionally, a list of map marks. The
 * marker ignores the item's state and is centred on the point. Tapping shows the item's snippet in
 * a short toast.
 */
package com.zensaro.client.android.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.zensaro.client.android.model.MapMark;

import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.OverlayItem.HotspotPlace;

public class TestOverlayItem extends OverlayItem {
	
    Drawable markerDrawable;
    List<MapMark> list;
	
	String iconname; 

	public TestOverlayItem(String aTitle, String aDescription, GeoPoint aGeoPoint,
			Drawable markerDrawable, List<MapMark> list) {
		super(aTitle, aDescription, aGeoPoint);
		this.markerDrawable = markerDrawable;
		this.list = list;
	}
	

	/**
	 * With this constructor the list stays null, so getMatchingMarks returns null.
	 */
	public TestOverlayItem(String aTitle, String aDescription, GeoPoint aGeoPoint,
			Drawable markerDrawable) {
		super(aTitle, aDescription, aGeoPoint);
		this.markerDrawable = markerDrawable;
	}
	
	public OverlayItem getAsOverlayItem(){
		
		return this;
	}
        
    /**
     * This is not an osmdroid override, so the caller must invoke it on tap.
     */
    public void onTap(Context context){
    	
    	Toast tpButton = Toast.makeText(context, this.getSnippet(), Toast.LENGTH_SHORT);
		tpButton.show();
    }
        
    public String getRubbish(){
    	
    	return "this is a bunch of rubbish";
    }
    
    public List<MapMark> getMatchingMarks(){
    	return list;
    	
    }
    
    /**
     * The same drawable is returned for every state bitset.
     */
    @Override
    public Drawable getMarker(int stateBitset){
		return markerDrawable;
    	
    }
    @Override
    public HotspotPlace getMarkerHotspot(){
    	
    	return HotspotPlace.CENTER;
    	 
    }

}
