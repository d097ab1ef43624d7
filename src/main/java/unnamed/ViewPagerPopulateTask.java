package unnamed;

import android.support.v4.view.ViewPager;

public class ViewPagerPopulateTask implements Runnable {

    final ViewPager pager;

    public ViewPagerPopulateTask(ViewPager pager) {
        this.pager = pager;
    }

    public void run() {
        // Marks scrolling finished first, so populate runs against an idle pager.
        pager.setScrollState(ViewPager.SCROLL_STATE_IDLE);
        pager.populate();
    }
}
