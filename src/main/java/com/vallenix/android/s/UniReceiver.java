/*
 * Reacts to the boot-completed broadcast by clearing the application's recorded start time and,
 * for a logged-in user, starting a session and calling registerMiPush; any other or missing action
 * is only logged as an error.
 */
package com.vallenix.android.s;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.gaozhong.UniApplication;

import unnamed.AppSessionManager;
import unnamed.LogUtils;
import unnamed.UserLogic;

public class UniReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            LogUtils.logError(this, "No Action");
        } else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            LogUtils.logTag(this);
            UniApplication.clearStartTime();
            // Session start and push registration are skipped when no user is logged in.
            if (UserLogic.getInstance().isLoggedIn()) {
                AppSessionManager.getSessionManager().startSession();
                AppSessionManager.getSessionManager().registerMiPush();
            }
        } else {
            LogUtils.logError(this, String.format("Other Action: %s", action));
        }
    }

}
