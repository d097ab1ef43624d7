package unnamed;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;

public class ViewPagerDataObserver extends DataSetObserver {

    final ViewPager pager;

    private ViewPagerDataObserver(ViewPager pager) {
        this.pager = pager;
    }

    /**
     * The marker argument is ignored.
     */
    public ViewPagerDataObserver(ViewPager pager, PagerAccessMarker marker) {
        this(pager);
    }

    /**
     * Both change and invalidation make the pager re-read its adapter.
     */
    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
