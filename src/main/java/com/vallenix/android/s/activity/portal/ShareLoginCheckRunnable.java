/*
 * Re-runs LoginActivity.checkShareLogin from the pager's message queue; each run posts another
 * instance while the fragments are still missing.
 */
package com.vallenix.android.s.activity.portal;

final class ShareLoginCheckRunnable implements Runnable {
    final LoginActivity activity;

    ShareLoginCheckRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.checkShareLogin();
    }

}
