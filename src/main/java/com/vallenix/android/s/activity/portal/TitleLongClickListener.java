/*
 * Long-pressing the landing screen's title opens ChangeHostDialog with no arguments; returning
 * true marks the long press as consumed, so no click follows.
 */
package com.vallenix.android.s.activity.portal;

import android.view.View;

import unnamed.ChangeHostDialog;

final class TitleLongClickListener implements View.OnLongClickListener {
    final LoginRegisterActivity activity;

    TitleLongClickListener(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.delegate.showDialog(ChangeHostDialog.class, null);
        return true;
    }

}
