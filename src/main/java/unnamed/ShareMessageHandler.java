package unnamed;

import android.os.Message;

import com.vallenix.android.s.web.GeneralShareWebAppActivity;

/**
 * Carries the page's bridge calls (WebJsBridge sends one message per call, "what" naming it) to
 * the web screen on the main thread.
 */
public final class ShareMessageHandler extends EventHandler {
    private final GeneralShareWebAppActivity activity;

    public ShareMessageHandler(GeneralShareWebAppActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls arrive only through handleMessage, so this is left empty on purpose.
     */
    @Override
    public void handle() {
        // A posted event carries no order for this screen; the calls come as messages.
    }

    @Override
    public void handleMessage(Message msg) {
        // Each msg.what maps to one activity handler; unknown codes are dropped silently.
        switch (msg.what) {
            case 11: activity.onSetTitle(msg); break;
            case 12: activity.onSetShareVisible(msg); break;
            case 13: activity.onShareTo(msg); break;
            case 14: activity.onShowToast(msg); break;
            case 15: activity.onGroupInfoShare(msg); break;
            case 16: activity.onShareAndReload(msg); break;
            case 17: activity.onDownloadApk(msg); break;
            case 18: activity.onOpenSchema(msg); break;
            case 19: activity.onSetLeftBar(msg); break;
            case 20: activity.onSetRightBar(msg); break;
            case 21: activity.onRedirect(msg); break;
            case 22: activity.onPay(msg); break;
            // Codes 10 and 23 are both treated as a URL load and go to the same handler.
            case 10:
            case 23: activity.onLoadUrl(msg); break;
            default: break;
        }
    }
}
