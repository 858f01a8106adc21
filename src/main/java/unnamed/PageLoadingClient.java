/*
 * Shows the PageLoadingFragment dialog when a page starts loading. When the page finishes, it
 * makes the WebView visible and dismisses that dialog, using delegates it gets from the activity.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vallenix.android.s.web.WebBrowseActivity;

public final class PageLoadingClient extends WebViewClient
{
	
    final WebBrowseActivity activity;

	private PageLoadingClient(WebBrowseActivity activity) {
		  super();
		  this.activity = activity;
	 }

    /**
     * The byte argument is ignored; this constructor only calls the private one.
     */
    public PageLoadingClient(WebBrowseActivity activity, byte b)
    {
        this(activity);
    }

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        super.onPageStarted(webview, s, bitmap);
        // The fragment class serves as the dialog key, and null means the dialog gets no
        // arguments.
        WebBrowseActivity.getPageStartDelegate(activity).showDialog(PageLoadingFragment.class, null);
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        webview.setVisibility(View.VISIBLE);
        WebBrowseActivity.getPageFinishDelegate(activity).dismissDialog(PageLoadingFragment.class);
    }

}
