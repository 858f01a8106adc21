/*
 * Registers a receiver for screen-on and screen-off broadcasts in onCreate and unregisters it in
 * onDestroy, so it is active exactly while the service lives. Start requests are sticky and
 * binding returns null.
 */
package com.vallenix.android.s.remote;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import unnamed.Logger2;

/**
 * Remote service that listens for screen on and off events.
 */
public class UniService extends Service {
    private static final String className = UniService.class.getName();
    /**
     * Derived from the class name so the foreground notification id is the same on every run.
     */
    private static final int notificationId = className.hashCode();
    private LockScreenReceiver lockScreenReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.logTag(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        lockScreenReceiver = new LockScreenReceiver();
        // Screen on and off broadcasts reach only receivers registered at runtime, so this cannot
        // be declared in the manifest.
        registerReceiver(lockScreenReceiver, filter);
        // Foreground promotion with an empty Notification happens only on API 17 and lower.
        if (Build.VERSION.SDK_INT <= 17) {
            startForeground(notificationId, new Notification());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.logTag(this);
        unregisterReceiver(lockScreenReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.logTag(this);
        // A sticky restart delivers a null intent, hence the check.
        if (intent != null) {
            intent.getAction();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
