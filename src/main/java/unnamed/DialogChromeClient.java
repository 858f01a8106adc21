/*
 * Shows native AlertDialogs for the page's JavaScript alert, confirm and prompt calls in place of
 * the WebView defaults. Each handler returns true to tell WebView that the call is handled, and it
 * must then resolve the JsResult itself, because the page's script stays blocked until it is
 * confirmed or cancelled. Each dialog also gets a key listener that consumes every key event.
 */
package unnamed;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.vallenix.android.s.web.WebBrowseActivity;

public final class DialogChromeClient extends WebChromeClient
{

    final WebBrowseActivity activity;

	public DialogChromeClient(WebBrowseActivity activity) {
		  super();
		  this.activity = activity;
	 }
    
    @Override
    public final boolean onJsAlert(WebView webview, String s, String s1, final JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(webview.getContext());
        // The title and button labels are fixed escaped strings; the message is the text the page
        // passed in.
        builder.setTitle("\u5BF9\u8BDD\u6846").setMessage(s1).setPositiveButton("\u786E\u5B9A", null);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
            {
                // Returning true consumes every key, so keys such as Back do nothing to the
                // dialog.
                return true;
            }

        });
        // Not cancelable, so a touch outside the dialog does not dismiss it.
        builder.setCancelable(false);
        builder.create().show();
        // confirm runs right after show, so the page's alert returns without waiting for the user;
        // the positive button only closes the dialog.
        result.confirm();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webview, String s, String s1, final JsResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(webview.getContext());
        // The positive button confirms, so the page's confirm returns true; the neutral button
        // cancels, so it returns false.
        builder.setTitle("\u5BF9\u8BDD\u6846").setMessage(s1).setPositiveButton("\u786E\u5B9A", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }).setNeutralButton("\u53D6\u6D88", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        // A cancellation from any other path also resolves the result, so the script is released.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public final void onCancel(DialogInterface dialoginterface)
            {
                result.cancel();
            }

        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
            {
                return true;
            }

        });
        builder.create().show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView webview, String s, String s1, String s2, final JsPromptResult result)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(webview.getContext());
        builder.setTitle("\u5BF9\u8BDD\u6846").setMessage(s1);
        // A single-line field filled in advance with the page's default value s2.
        final EditText input = new EditText(webview.getContext());
        input.setSingleLine();
        input.setText(s2);
        builder.setView(input).setPositiveButton("\u786E\u5B9A", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // The text is read at click time, so what the user typed becomes the prompt's
                // return value.
                result.confirm(input.getText().toString());
            }
        }).setNeutralButton("\u53D6\u6D88", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Cancelling makes the page's prompt return null.
                result.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public final void onCancel(DialogInterface dialoginterface)
            {
                result.cancel();
            }

        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
            {
                return true;
            }

        });
        builder.create().show();
        return true;
    }
}
