/*
 * Each getter turns the osmdroid enum constant's name into a field of the app's generated R class
 * by reflection, reads that static int id and loads the resource from the stored context. Any
 * exception on the way, such as a missing field or resource, sends the call to the default
 * osmdroid resource instead.
 */
package com.zensaro.client.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.zensaro.client.android.R;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy.bitmap;
import org.osmdroid.ResourceProxy.string;

/**
 * Looks up app resources by the name of the osmdroid resource enum and falls
 * back to the default osmdroid resources when no matching field exists.
 */
public class ResourceProxyImpl extends DefaultResourceProxyImpl {
    private final Context mContext;

    public ResourceProxyImpl(final Context pContext) {
        super(pContext);
        mContext = pContext;
    }

    @Override
    public String getString(final string pResId) {
    	String value = null;
        try {
        	// The field is static, so getInt takes null; a missing name throws
        	// NoSuchFieldException, which lands in the catch.
        	final int id = R.string.class.getDeclaredField(pResId.name()).getInt(null);
            value = mContext.getString(id);
        } catch (final Exception e) {
        	value = super.getString(pResId);
        }
        return value;
    }

    @Override
    public Bitmap getBitmap(final bitmap pResId) {
    	Bitmap bmp = null;
        try {
            final int id = R.drawable.class.getDeclaredField(pResId.name()).getInt(null);
			// A null result from decoding is returned as is; only a thrown exception reaches the
			// fallback.
			bmp = BitmapFactory.decodeResource(mContext.getResources(), id);
        } catch (final Exception e) {
        	bmp = super.getBitmap(pResId);
        }
        return bmp;
    }
    
    @Override
    public Drawable getDrawable(bitmap pResId) {
    	Drawable drawable = null;
        try {
            // Bitmap and drawable lookups share the same name in R.drawable.
            final int id = R.drawable.class.getDeclaredField(pResId.name()).getInt(null);
			drawable = mContext.getResources().getDrawable(id);
        } catch (final Exception e) {
        	drawable = super.getDrawable(pResId);
        }
        return drawable;
    }
}
