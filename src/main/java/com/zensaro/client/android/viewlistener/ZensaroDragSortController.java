/*
 * Drag controller that starts a drag only when the touch lands on a row's edit buttons layout and
 * that layout is visible. In every other case it returns -1, so no drag begins.
 */
package com.zensaro.client.android.viewlistener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.zensaro.client.android.R;

public class ZensaroDragSortController extends DragSortController {

    private DragSortListView mDslv;
    private static final String TAG = "ZensaroDragSortController";
    
    public ZensaroDragSortController(DragSortListView dslv) { 
        super(dslv);
        mDslv = dslv;
    }

    @Override
    public int viewIdHitPosition(MotionEvent ev, int id) {
        
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        int touchPosition       = mDslv.pointToPosition(x, y);
        final int numHeaders    = mDslv.getHeaderViewsCount();
        final int numFooters    = mDslv.getFooterViewsCount();
        final int count         = mDslv.getCount();
        int res = -1;
        
        // Touches outside any row, on a header, or on a footer give -1. Example: with 1 header, 1
        // footer and count 10, only positions 1 to 8 pass.
        if ( touchPosition == AdapterView.INVALID_POSITION
                || touchPosition < numHeaders || touchPosition >= count - numFooters )
            return res;
        
        // getChildAt counts from the first visible row. With touchPosition 12 and first visible
        // position 10, the child index is 2.
        final View item = mDslv.getChildAt(touchPosition - mDslv.getFirstVisiblePosition());
        
        final View dragBox = item.findViewById(R.id.edit_buttons_layout);
        
        // Rows whose edit buttons layout is missing or not visible give -1. Otherwise the base
        // class hit-tests that layout, and the id argument is ignored.
        if (dragBox != null && dragBox.getVisibility() == View.VISIBLE)
            res = super.viewIdHitPosition(ev, R.id.edit_buttons_layout);
        return res;

    }
    
}
