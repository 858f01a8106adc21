/*
 * Builds the pager's fragments lazily and caches them in LoginActivity's fields. A repeated call
 * for a position returns the same instance, so the activity, its listener and its callbacks all
 * see one fragment per page. Any position other than VERICODE's ordinal yields the password page.
 * New fragments get the activity's LoginActionListener as host before they are returned.
 */
package com.vallenix.android.s.activity.portal;

import android.support.v4.app.Fragment;

import com.vallenix.android.s.activity.portal.LoginPagerAdapter.PageType;

import unnamed.CodeLoginFragment;
import unnamed.FragmentFactory3;
import unnamed.PasswordLoginFragment;

final class PageFragmentFactory implements FragmentFactory3 {
    final LoginActivity activity;

    PageFragmentFactory(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Fragment createFragment(int position) {
        if (position == PageType.VERICODE.ordinal()) {
            // This null check also covers fragments already stored by onFragmentCreated, which are
            // reused rather than replaced.
            if (activity.codeLoginFragment == null) {
                activity.codeLoginFragment = new CodeLoginFragment();
                activity.codeLoginFragment.setHost(activity.loginActionListener);
            }
            return activity.codeLoginFragment;
        } else {
            if (activity.passwordLoginFragment == null) {
                activity.passwordLoginFragment = new PasswordLoginFragment();
                activity.passwordLoginFragment.setHost(activity.loginActionListener);
            }
            return activity.passwordLoginFragment;
        }
    }

}
