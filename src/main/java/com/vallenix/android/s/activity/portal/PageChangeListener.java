/*
 * Updates LoginActivity when the pager selects a page. The code page gets the login_register title
 * and any other position gets the login title. The shown fragment, if it has been created, is
 * asked to validate and take focus. The scroll callbacks are left empty. The logic matches
 * LoginActionListener.clearPendingPage, so the two must change together.
 */
package com.vallenix.android.s.activity.portal;

import android.support.v4.view.ViewPager;

import com.vallenix.android.s.activity.portal.LoginPagerAdapter.PageType;
import com.gaokao.shensoiagpwioqetwt.R;

final class PageChangeListener implements ViewPager.OnPageChangeListener{

    final LoginActivity activity;

    PageChangeListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int
            positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (position == PageType.VERICODE.ordinal()) {
            activity.titleBar.setTitle(R.string.login_register);
            if (activity.codeLoginFragment != null) {
                activity.codeLoginFragment.validateAndFocus();
            }
        } else {
            activity.titleBar.setTitle(R.string.login);
            if (activity.passwordLoginFragment != null) {
                activity.passwordLoginFragment.validateAndFocus();
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

}
