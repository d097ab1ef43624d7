package unnamed;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

public class ViewPagerAccessibilityDelegate extends AccessibilityDelegateCompat {

    final ViewPager pager;

    public ViewPagerAccessibilityDelegate(ViewPager pager) {
        this.pager = pager;
    }

    public void onInitializeAccessibilityEvent(
            View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(ViewPager.class.getName());
    }

    public void onInitializeAccessibilityNodeInfo(
            View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        // Scrollable only with at least two pages; no adapter or a single page is not scrollable.
        info.setScrollable(pager.mAdapter != null && pager.mAdapter.getCount() > 1);
        // Forward is offered only when a next page exists: with 5 pages, items 0 through 3.
        if (pager.mAdapter != null && pager.mCurItem >= 0
                && pager.mCurItem < pager.mAdapter.getCount() - 1) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        // Backward needs a previous page: with 5 pages, items 1 through 4.
        if (pager.mAdapter != null && pager.mCurItem > 0
                && pager.mCurItem < pager.mAdapter.getCount()) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        // A handler in the superclass takes precedence; the pager moves only if it declined.
        if (super.performAccessibilityAction(host, action, args)) {
            return true;
        }
        switch (action) {
            // Rechecks the advertised bounds, since the page may have changed after the node was
            // built.
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD: {
                if (pager.mAdapter != null && pager.mCurItem >= 0
                        && pager.mCurItem < pager.mAdapter.getCount() - 1) {
                    pager.setCurrentItem(pager.mCurItem + 1);
                    return true;
                }
            } return false;
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD: {
                if (pager.mAdapter != null && pager.mCurItem > 0
                        && pager.mCurItem < pager.mAdapter.getCount()) {
                    pager.setCurrentItem(pager.mCurItem - 1);
                    return true;
                }
            } return false;
        }
        return false;
    }
}
