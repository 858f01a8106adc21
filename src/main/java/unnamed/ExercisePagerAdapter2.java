/*
 * Supplies pager fragments for an inclusive page range, turning each pager position into an
 * absolute page number.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public final class ExercisePagerAdapter2 extends FragmentTabAdapter {

    private FragmentFactory2 fragmentFactory;
    protected int startPage;
    protected int endPage;
    protected long dataId;


    public ExercisePagerAdapter2(FragmentManager fm, int startPage, int endPage,
            FragmentFactory2 fragmentFactory, long dataId) {
        super(fm);
        this.startPage = startPage;
        this.endPage = endPage;
        this.fragmentFactory = fragmentFactory;
        this.dataId = dataId;
    }

    @Override
    public final Fragment getItem(int position) {
        // Builds every page with secondarySolution set to false, using the stored data id.
        return fragmentFactory.createFragment(startPage + position, false, dataId);
    }

    @Override
    public final int getCount() {
        // The range includes both ends: startPage 3 and endPage 5 give 3 pages, and positions 0..2
        // map to pages 3..5.
        return endPage - startPage + 1;
    }

    /**
     * 返回起始页加上给定位置后的页码
     */
    public final int toAbsolutePage(int intent) {
        return startPage + intent;
    }

}
