/*
 * Opens LoginActivity from the landing screen's login/register text, logging the click under the
 * "reglog" action through ClickFrogListener before navigating. LoginTextClickRunnable's simulated
 * click also runs this path.
 */
package com.vallenix.android.s.activity.portal;

import android.view.View;

import unnamed.ActivityNavigator;
import unnamed.ClickFrogListener;

final class LoginClickListener extends ClickFrogListener {

    final LoginRegisterActivity activity;

    LoginClickListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public final String getFrogAction() {
        return "reglog";
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        ActivityNavigator.startActivity(activity, LoginActivity.class);
    }

}
