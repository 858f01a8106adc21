package com.vallenix.android.s.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.s.lockscreen.LockScreenStarterActivity;

import unnamed.LockScreenLogic;

/**
 * Screen on/off events of the lock screen service: when the screen goes off with the lock screen
 * on, the starter prepares the question screen so it is there when the screen comes back on.
 */
public final class LockScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only screen-off with the lock screen enabled starts anything. Every other action is
        // ignored, and a null action fails the equals check.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && LockScreenLogic.isEnabled()) {
            Intent starter = new Intent(context, LockScreenStarterActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(starter);
        }
    }
}
