/*
 * Checks two in-app web screens. Each test calls the helper that opens the screen, takes the
 * intent that helper started, and builds the screen from that intent, so the helper's extras and
 * the screen that reads them are tested together.
 */
package com.vallenix.android.s.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.ui.bar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityNavigator;
import unnamed.IntentLaunchers;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void webBrowseShowsTheTitleAndLoadsTheUrl() {
        // A bare activity serves only as the opener whose started intents the shadow records.
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLaunchers.openWebPage(opener, "Help", "http://127.0.0.1/help.html");
        Intent intent = shadowOf(opener).getNextStartedActivity();

        WebBrowseActivity activity = Robolectric.buildActivity(WebBrowseActivity.class, intent).setup().get();
        TitleBar bar = activity.findViewById(R.id.title_bar);
        assertEquals("Help", bar.getTitleView().getText().toString());
        // A plain help page shows no right-hand title bar item.
        assertEquals(View.GONE, bar.getRightView().getVisibility());
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/help.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareWebAppLoadsTheUrlWithTheDeviceIdAndOffersTheJsBridge() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openShareWebApp(opener, "http://127.0.0.1/event?id=7");
        Intent intent = shadowOf(opener).getNextStartedActivity();

        GeneralShareWebAppActivity activity =
                Robolectric.buildActivity(GeneralShareWebAppActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The device id is added as one more query parameter after &, because the URL already has
        // a query; its value is not checked.
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1/event?id=7&_deviceId="));
        // Page scripts reach the app through an interface registered under the name WebView.
        assertNotNull(shadowOf(web).getJavascriptInterface("WebView"));
    }
}
