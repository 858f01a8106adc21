package com.vallenix.android.gaozhong;

import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import unnamed.AppPreferences;
import unnamed.LogoutManager;

/**
 * The manifest's application as every test runs it: Robolectric takes "Test" + its name in the same package.
 * All test classes share one sandbox, where the app's statics outlive a test; after each test this leaves
 * the app as a new install finds it, whatever order the tests run in.
 */
public class TestUniApplication extends UniApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // This clears the stored user data; the remembered login needs the two lines after it.
        LogoutManager.clearAllData();
        AppPreferences.getInstance().setUserAccount(""); // the remembered account, which a logout keeps
        AppPreferences.getInstance().setUserPassword(""); // and its remembered password
        try {
            // the support library's static LocalBroadcastManager keeps the receivers of screens never destroyed
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // With the field null, the next getInstance builds a fresh manager that holds no
            // receivers.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached, every test fails here rather than sharing old
            // receivers.
            throw new AssertionError(e);
        }
    }
}
