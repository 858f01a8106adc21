/*
 * Provides a base screen that hosts one WebView, set up for scripts, HTML5 database, DOM and
 * app-cache storage and file access, with the app's marker and version added to the user agent and
 * downloads handed to ActivityNavigator. onCreate does this setup and then calls loadPage, which
 * hides the view, loads the URL each subclass returns from getUrl and runs the onPageLoad hook. A
 * "reload" broadcast routed to this activity runs loadPage again, so getUrl is called once per
 * load and must give a usable URL each time.
 */
package com.vallenix.android.s.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ActivityNavigator;
import unnamed.BroadcastRouter;
import unnamed.DeviceUtils;
import unnamed.PresenterBase;
import unnamed.VersionUtils2;
import unnamed.ViewInject;
import unnamed.WebAppViewClient;

public abstract class BaseWebAppActivity extends BaseActivity
{
    /**
     * Filled from R.id.web_view by the ViewInject annotation; every step of onCreate below
     * dereferences it.
     */
    @ViewInject(id = R.id.web_view)
    protected WebView webView;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_web_app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final WebSettings settings = webView.getSettings();
        // 支持JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);

        // Html5 Local Storage
        settings.setDatabaseEnabled(true);
        // A database path is set only on API levels below 19, using the app's store directory.
        if (VersionUtils2.isApiBelow19())
        {
            final String dbPath = DeviceUtils.getStoreDir().getAbsolutePath();
            settings.setDatabasePath(dbPath);
        }

        // Html5 Application Cache Storage
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);

        final String userAgentString = settings.getUserAgentString();
        // The result is the default agent followed by " YuanTiKu/<version name>", so pages can
        // detect the app from the agent string.
        final String customizedUserAgentString = String.format("%s %s/%s", userAgentString, "YuanTiKu",
                DeviceUtils.getVersionName());
        settings.setUserAgentString(customizedUserAgentString);

        // 支持JS调用
        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebAppViewClient(this, (byte) 0));

        // 支持下载
        webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength)
            {
                ActivityNavigator.openDownloadUrl((Context) BaseWebAppActivity.this, url);
            }
        });

        loadPage();
    }

    protected abstract String getUrl();

    private void loadPage()
    {
        // keep the web view invisible.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl(getUrl());

        // loadUrl only starts the load, so this hook runs before the page has finished loading.
        onPageLoad();
    }

    protected void onPageLoad()
    {

    }

    @Override
    public final BroadcastRouter getBroadcastTargets()
    {
        // Adds the "reload" route on top of whatever the parent registers; being final, subclasses
        // cannot drop it.
        return super.getBroadcastTargets().addRoute("reload", this);
    }

    @Override
    public final void handleBroadcast(Intent intent)
    {
        // Only "reload" is handled here; any other action goes on to the parent's handler.
        if (intent.getAction().equals("reload"))
        {
            loadPage();
            return;
        }
        super.handleBroadcast(intent);
    }

    /**
     * Static accessor for the inherited delegate; it returns the same field as getDelegateAlias.
     */
    public static PresenterBase getDelegate(BaseWebAppActivity baseWebAppActivity)
    {
        return baseWebAppActivity.delegate;
    }

    public static PresenterBase getDelegateAlias(BaseWebAppActivity activity)
    {
        return activity.delegate;
    }
}
