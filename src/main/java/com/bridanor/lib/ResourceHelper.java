/*
 * Resolves an image by name and scales its bounds from density-independent units to pixels using
 * the display density read once at construction. A packaged drawable resource is tried first; if
 * none exists, a JPEG in the assets folder is loaded instead. Null is returned when neither source
 * yields an image.
 */
package com.bridanor.lib;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper {

	private float density = 1.0f;
	private Context context;

	public ResourceHelper(Context context) {
		this.context = context;
		this.density = this.context.getResources().getDisplayMetrics().density;
	}

	public Drawable getDrawable(String name, int xWidth, int yHeight) {
		Drawable drawable = null;
		
		String nameLC = name.toLowerCase(); 
		
		// Converts to pixels with rounding to the nearest whole pixel. For example, 24 at density
		// 1.5 gives 36.5, which truncates to 36.
		int width = (int) (xWidth * density + 0.5f);
		int height = (int)(yHeight * density + 0.5f);

        // Lookup uses the lowercased name. getIdentifier returns 0 when no drawable has that name,
        // which sends control to the asset fallback.
        int resId = context.getResources().getIdentifier(nameLC, "drawable", context.getPackageName());
        

        if (resId > 0) {
            drawable = context.getResources().getDrawable(resId);
        } else {
            // fall back to an image stored in the assets
            String assetName = String.format("waypoint_%s.jpg", nameLC);

            try (InputStream in = context.getResources().getAssets().open(assetName)) {
                drawable = Drawable.createFromStream(in, nameLC);
            } catch (IOException ioe) {
                // OK, so that is not a valid expected image resource
                drawable = null;
            }
        }

        if (drawable != null) {
            // Bounds are set only on a found image, with the top-left corner at the origin.
            drawable.setBounds(new Rect(0, 0, width, height));
        }


		return drawable;
	}

}
