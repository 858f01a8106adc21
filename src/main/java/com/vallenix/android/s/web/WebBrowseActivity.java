/*
 * Loads the page given by the "url" extra into a WebView with JavaScript on, under a title bar
 * whose title and right item come from the extras. Back steps through the page history before it
 * closes the screen.
 */
package com.vallenix.android.s.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;

import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CheckableBase;
import unnamed.DialogChromeClient;
import unnamed.PageLoadingClient;
import unnamed.PresenterBase;
import unnamed.ViewInject;

/**
 * Shows the page of the "url" extra under a title bar ("title" extra); back steps through the
 * page history first. With "close_bar" set, the bar's right item closes the screen at once.
 */
public class WebBrowseActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    protected TitleBar titleBar;
    @ViewInject(id = R.id.web_view)
    protected WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Without a "title" extra, the bar keeps its layout's title.
        if (title != null) {
            titleBar.setTitle(title);
        }
        initTitleBar();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new DialogChromeClient(this));
        webView.setWebViewClient(new PageLoadingClient(this, (byte) 0));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    protected void initTitleBar() {
        // With "close_bar", the right item shows its text and its delegate finishes the activity;
        // otherwise the item is hidden. Subclasses may override this method to set up the right
        // item another way.
        if (getIntent().getBooleanExtra("close_bar", false)) {
            titleBar.setRightText("\u5173\u95ed");
            titleBar.setDelegate(new CheckableBase() {
                @Override
                public void bindCheckedView(CheckedTextView view) {
                    finish();
                }
            });
        } else {
            titleBar.setRightVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both accessors return the same delegate of the activity, so code outside the activity can
     * reach it.
     */
    public static PresenterBase getPageStartDelegate(WebBrowseActivity activity) {
        return activity.delegate;
    }

    public static PresenterBase getPageFinishDelegate(WebBrowseActivity activity) {
        return activity.delegate;
    }
}
