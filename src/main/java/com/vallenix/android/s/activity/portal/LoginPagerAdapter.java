/*
 * Supplies the login pager with its pages: the count is the number of PageType constants, and the
 * injected factory builds each position. Position equals ordinal (VERICODE 0, PASSWORD 1), so
 * reordering the constants changes LoginActivity's default page.
 */
package com.vallenix.android.s.activity.portal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import unnamed.FragmentFactory3;
import unnamed.FragmentTabAdapter;

public final class LoginPagerAdapter extends FragmentTabAdapter {

    private FragmentFactory3 fragmentFactory;

    public LoginPagerAdapter(FragmentManager fragmentManager, FragmentFactory3 fragmentFactory) {
        super(fragmentManager);
        this.fragmentFactory = fragmentFactory;
    }

    @Override
    public final Fragment getItem(int position) {
        return fragmentFactory.createFragment(position);
    }

    @Override
    public final int getCount() {
        return PageType.values().length;
    }

    public enum PageType {

        /**
         * 免密登录
         */
        VERICODE,
        /**
         * 普通登录
         */
        PASSWORD
    }

}
