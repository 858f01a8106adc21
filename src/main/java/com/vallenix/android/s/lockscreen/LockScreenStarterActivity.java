/*
 * On creation, asks LockScreenQuestionManager to show the lock screen and finishes at once, so
 * this activity displays nothing itself.
 */
package com.vallenix.android.s.lockscreen;

import android.app.Activity;
import android.os.Bundle;

import unnamed.LockScreenQuestionManager;

/**
 * This is a silent window.
 */
public class LockScreenStarterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenQuestionManager.getInstance().showLockScreen();
        finish();
    }
}
