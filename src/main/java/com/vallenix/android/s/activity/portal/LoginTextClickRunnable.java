/*
 * Performs a click on the landing screen's login text, so the qualified shared-account case in
 * onResume takes the same path as a user tap.
 */
package com.vallenix.android.s.activity.portal;

final class LoginTextClickRunnable implements Runnable {

    final LoginRegisterActivity activity;

    LoginTextClickRunnable(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.loginRegisterText.performClick();
    }

}
