package com.zensaro.client.android.viewlistener;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobeta.android.dslv.SimpleFloatViewManager;

public class ZensaroFloatViewManager extends SimpleFloatViewManager {

    private ListView mListView;
    private Bitmap mFloatBitmap;
    private ImageView mImageView;
    private int mFloatBGColor = Color.BLACK;
    

    public ZensaroFloatViewManager(ListView lv) {
        super(lv);
        mListView = lv;

    }
    
    /**
     * Shows a bitmap copy of the row under the finger as the floating view while it is dragged.
     */
    @Override
    public View onCreateFloatView(int position) {
        // The child view can be null
        View v = mListView.getChildAt(position + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());

        // A row scrolled off screen has no child view, and null is returned for it.
        if (v == null) {
            return null;
        }         
            // initialize the bitmap
            v.setPressed(false);

            // Create a copy of the drawing cache so that it does not get recycled
            // by the framework when the list tries to clean up memory
            v.setDrawingCacheEnabled(true);
            mFloatBitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false); 
            
            // One ImageView is reused for every drag. Only its bitmap and size change each time.
            if (mImageView == null)
                mImageView = new ImageView(mListView.getContext());
            mImageView.setBackgroundColor(mFloatBGColor);
            mImageView.setPadding(0,0,0,0);
            mImageView.setImageBitmap(mFloatBitmap);
            // The float keeps the row's exact width and height.
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(v.getWidth(), v.getHeight()));
            
            return mImageView;
        
    }
}
