/*
 * Supplies pager pages by passing each position straight to the injected FragmentFactory. The page
 * count is the number of PageType constants, currently two.
 */
package com.vallenix.android.s.lockscreen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import unnamed.FragmentFactory;
import unnamed.FragmentTabAdapter;

/**
 * Fragment pager adapter.
 */
public final class LockScreenPagerAdapter extends FragmentTabAdapter {

    public enum PageType {
        Question,
        Slide
    }

    private FragmentFactory pageFactory;

    public LockScreenPagerAdapter(FragmentManager fm, FragmentFactory pageFactory) {
        super(fm);
        this.pageFactory = pageFactory;
    }

    @Override
    public final Fragment getItem(int position) {
        return pageFactory.createFragment(position);
    }

    @Override
    public final int getCount() {
        // Adding a PageType constant adds a page, so the factory must be able to build every
        // position from 0 to the new count minus one.
        return PageType.values().length;
    }
}
