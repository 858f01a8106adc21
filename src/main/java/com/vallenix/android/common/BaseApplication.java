/*
 * Stores the application context in a static field during onCreate so static code can reach it; it
 * stays null until then.
 */
package com.vallenix.android.common;

import android.app.Application;
import android.content.Context;

/**
 * 获取application context
 */
public class BaseApplication extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

}
