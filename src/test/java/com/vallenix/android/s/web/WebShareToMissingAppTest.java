/*
 * Robolectric tests that drive the share web page through its JavaScript bridge. Each test opens
 * GeneralShareWebAppActivity from the intent ActivityNavigator starts and fetches the bridge
 * registered under "WebView". It then calls bridge methods with Base64-encoded JSON and idles the
 * main looper before checking the result.
 */
package com.vallenix.android.s.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.gaokao.shensoiagpwioqetwt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.ActivityNavigator;
import unnamed.WebJsBridge;

@RunWith(RobolectricTestRunner.class)
public class WebShareToMissingAppTest {

    private static String args(String json) {
        return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
    }

    /** Opens the share page as the app opens it. */
    private static GeneralShareWebAppActivity openSharePage() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is then built from the intent the opener recorded, so it gets the same extras
        // as real navigation.
        ActivityNavigator.openShareWebApp(opener, "http://127.0.0.1/event?id=7");
        return Robolectric.buildActivity(GeneralShareWebAppActivity.class,
                shadowOf(opener).getNextStartedActivity()).setup().get();
    }

    @Test
    public void shareToWechatThatIsNotInstalledTellsThePage() {
        GeneralShareWebAppActivity activity = openSharePage();
        WebView web = activity.findViewById(R.id.web_view);
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("WebView");

        // Gives the page a shareInfoUrl through the share button before doShare asks to share to
        // WeChat, for which no handler is registered.
        bridge.setShareButton(args("{\"callback\":\"shown\",\"arguments\":[{\"hidden\":false,\"shareInfoUrl\":\"/s\"}]}"));
        bridge.doShare(args("{\"callback\":\"shared\",\"arguments\":[{\"type\":\"WeChat\"}]}"));
        // Runs work the bridge posted to the main thread, so the callback URL has been loaded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        String loaded = shadowOf(web).getLastLoadedUrl();
        // The callback named "shared" receives one Base64 string holding a JSON array with the
        // failure message.
        assertEquals("javascript:shared('" + args("[\"无法分享到WeChat\"]") + "')", loaded);
    }

    @Test
    public void groupShareToAnInstalledSmsAppSharesAndClosesTheDialog() {
        GeneralShareWebAppActivity activity = openSharePage();
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), sms);
        WebView web = activity.findViewById(R.id.web_view);
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("WebView");

        bridge.setShareWindow(args("{\"callback\":\"opened\",\"arguments\":[{\"shareInfoUrl\":\"/s\"}]}"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<View>();
        // The text match finds the label of the SMS entry, and the click is sent to the label's
        // parent view.
        dialog.getWindow().getDecorView().findViewsWithText(found, "短信", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
    }
}
