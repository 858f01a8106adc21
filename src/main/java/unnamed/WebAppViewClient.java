package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallenix.android.s.web.BaseWebAppActivity;

/**
 * Shows the loading dialog while a web app page loads and reveals the web view, which
 * BaseWebAppActivity keeps invisible until then; app links (native://...) go to UrlRouter.
 */
public final class WebAppViewClient extends WebViewClient {
    final BaseWebAppActivity activity;

    public WebAppViewClient(BaseWebAppActivity activity, byte b) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only app urls are claimed. Any other url returns false and the web view loads it itself,
        // as does an app url the router declines.
        return UrlRouter.isAppUrl(url) && UrlRouter.handleUrl(url, null);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        BaseWebAppActivity.getDelegate(activity).showDialog(PageLoadingFragment.class, null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Every finished page shows the view again, since it starts invisible; the loading dialog
        // closes after.
        view.setVisibility(View.VISIBLE);
        BaseWebAppActivity.getDelegateAlias(activity).dismissDialog(PageLoadingFragment.class);
    }
}
