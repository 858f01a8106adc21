/*
 * Pager adapter that finds the fragment already placed for a ViewPager page by rebuilding the tag
 * FragmentPagerAdapter gives it: android:switcher:, the pager id, a colon and the position.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class FragmentTabAdapter extends FragmentPagerAdapter
{

    public FragmentTabAdapter(android.support.v4.app.FragmentManager fragmentManager)
    {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public final Fragment createFragment(ViewPager viewPager, int i)
    {
        // Returns null if that page's fragment has not been added yet; nothing is created here.
        return fragmentManager.findFragmentByTag((new StringBuilder("android:switcher:")).append(viewPager.getId()).append(":").append(i).toString());
    }

    public final Fragment createFragment(ViewPager viewPager)
    {
        return createFragment(viewPager, viewPager.getCurrentItem());
    }

    private final FragmentManager fragmentManager;
}
