/*
 * Drag controller whose floating row is a new view built by the edit-race adapter rather than an
 * image of the touched row. The second constructor turns off drag-to-remove, so a drag can only
 * move a row.
 */
package com.zensaro.client.android.viewlistener;

import android.graphics.Point;
import android.view.View;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.zensaro.client.android.adaptor.EditRaceArrayAdaptor;

public class NonExpandingDragSortController extends DragSortController {
    
    private EditRaceArrayAdaptor mAdapter;
    DragSortListView mDslv;
    private int mPos;
    private int origHeight;
    
    public NonExpandingDragSortController(DragSortListView dslv) {
        super(dslv);
    }

    /**
     * The adapter and list are stored for onCreateFloatView. The one-argument constructor leaves
     * both null.
     */
    public NonExpandingDragSortController(DragSortListView dslv, EditRaceArrayAdaptor adapter) {
        super(dslv);
        setRemoveEnabled(false);
        mDslv = dslv;
        mAdapter = adapter;
    }

    @Override
    public View onCreateFloatView(int position) {
        mPos = position;
        // A null convertView makes the adapter build a separate row instead of reusing one that is
        // on screen.
        return mAdapter.getView(position, null, mDslv);
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
        final int first = mDslv.getFirstVisiblePosition();
        final int dividerH = mDslv.getDividerHeight();
        // The float view's height is copied only while origHeight is -1.
        if (origHeight == -1)
            origHeight = floatView.getHeight();
    }


    /**
     * Overrides the base cleanup with an empty body, so nothing is done to the float view here.
     */
    @Override
    public void onDestroyFloatView(View floatView) {
    }
}
