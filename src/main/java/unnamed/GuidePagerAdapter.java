/*
 * Feeds a guide activity's pages to a pager. The page array from BaseGuideActivity.getPages is
 * read on every call, so count and items follow that array, and positions must lie within it.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.vallenix.android.gaozhong.activity.guide.BaseGuideActivity;

public final class GuidePagerAdapter extends FragmentTabAdapter {
    
    final BaseGuideActivity activity;
    
    public GuidePagerAdapter(BaseGuideActivity baseGuideActivity) {
        super(baseGuideActivity.getSupportFragmentManager());
        activity = baseGuideActivity;
    }

    @Override
    public final Fragment getItem(int position) {
        return BaseGuideActivity.getPages(activity)[position];
    }

    @Override
    public final int getCount() {
        return BaseGuideActivity.getPages(activity).length;
    }
}
