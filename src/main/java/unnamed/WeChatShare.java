/*
 * Shares an image or a web page through the WeChat SDK, with session and timeline variants of
 * each. Each public method creates and registers a fresh IWXAPI and does nothing unless the SDK
 * reports WeChat installed. It then builds a SendMessageToWX.Req whose transaction is
 * transactionPrefix plus the current milliseconds, and wraps the media object, title, description
 * and thumbnail through buildMediaMessage. Finally it sets the scene (0 for session, 1 for
 * timeline) and sends the request.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vallenix.android.gaozhong.UniApplication;
import com.gaokao.shensoiagpwioqetwt.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

public final class WeChatShare {
    private static final String transactionPrefix = DeviceUtils.getPackageName2();
    /**
     * Chosen once at class load: a fixed placeholder id when the debug server is in use, otherwise
     * the configured id. A later change to either setting is not seen.
     */
    private static final String appId = !AppConfig.getInstance().shouldUseDebugServer() ? AppConfig.getInstance().getConfig().getWeChatAppId() : "wxThisIsADebugClient";

    public static String getAppId() {
        return appId;
    }

    private static IWXAPI createApi() {
        // The third argument turns on the SDK's signature check only when the debug server is not
        // used. Because every share builds a new api object, registerApp runs on every call.
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(UniApplication.getInstance2(), appId, !AppConfig.getInstance().shouldUseDebugServer());
        iwxapi.registerApp(appId);
        return iwxapi;
    }

    public static void shareImageToSession(final Uri uri, final String s) {
        final IWXAPI api = createApi();
        if (api.isWXAppInstalled()) {
            final WXImageObject mediaObject = new WXImageObject();
            mediaObject.setImagePath(uri.getPath());
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Transaction ids are only as unique as the millisecond clock, so two shares started
            // in the same millisecond get the same id.
            req.transaction = WeChatShare.transactionPrefix + String.valueOf(System.currentTimeMillis());
            Bitmap decodeUriBitmap = null;
            try {
                // A failed decode is ignored and leaves the thumbnail null, so buildMediaMessage
                // sends the message without a thumbnail instead of failing the share.
                decodeUriBitmap = ImageUtils.decodeUriBitmap(uri, 152, 152, true, true);
            }
            catch (IOException ex) {}
            req.message = buildMediaMessage(null, s, decodeUriBitmap, mediaObject);
            // Below the 553779201 support level, a session share still goes out with scene left at
            // the request's default. The timeline methods skip sending entirely below that level.
            if (api.getWXAppSupportAPI() >= 553779201) {
                req.scene = 0;
            }
            api.sendReq(req);
        }
    }

    public static void shareWebpageToSession(final String webpageUrl, final Bitmap bitmap, final String s, final String s2) {
        final IWXAPI api = createApi();
        if (api.isWXAppInstalled()) {
            final WXWebpageObject mediaObject = new WXWebpageObject();
            mediaObject.webpageUrl = webpageUrl;
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WeChatShare.transactionPrefix + String.valueOf(System.currentTimeMillis());
            final Bitmap bitmap2 = bitmap;
            Bitmap bitmap3;
            // When no bitmap is supplied, the about_logo drawable is decoded and used as the
            // thumbnail.
            if (bitmap2 == null) {
                bitmap3 = BitmapFactory.decodeResource(UniApplication.getInstance2().getResources(), R.drawable.about_logo);
            }
            else {
                bitmap3 = bitmap2;
            }
            req.message = buildMediaMessage(s, s2, bitmap3, mediaObject);
            if (api.getWXAppSupportAPI() >= 553779201) {
                req.scene = 0;
            }
            api.sendReq(req);
        }
    }

    public static void shareImageToTimeline(final Uri uri, final String s) {
        final IWXAPI api = createApi();
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 553779201) {
            final WXImageObject mediaObject = new WXImageObject();
            mediaObject.setImagePath(uri.getPath());
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WeChatShare.transactionPrefix + String.valueOf(System.currentTimeMillis());
            Bitmap decodeUriBitmap = null;
            try {
                decodeUriBitmap = ImageUtils.decodeUriBitmap(uri, 152, 152, true, true);
            }
            catch (IOException ex) {}
            req.message = buildMediaMessage(null, s, decodeUriBitmap, mediaObject);
            req.scene = 1;
            api.sendReq(req);
        }
    }

    public static void shareWebpageToTimeline(final String webpageUrl, final Bitmap bitmap, final String s, final String s2) {
        final IWXAPI api = createApi();
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 553779201) {
            final WXWebpageObject mediaObject = new WXWebpageObject();
            mediaObject.webpageUrl = webpageUrl;
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WeChatShare.transactionPrefix + String.valueOf(System.currentTimeMillis());
            final Bitmap bitmap2 = bitmap;
            Bitmap bitmap3;
            if (bitmap2 == null) {
                bitmap3 = BitmapFactory.decodeResource(UniApplication.getInstance2().getResources(), R.drawable.about_logo);
            }
            else {
                bitmap3 = bitmap2;
            }
            req.message = buildMediaMessage(s, s2, bitmap3, mediaObject);
            req.scene = 1;
            api.sendReq(req);
        }
    }

    /**
     * A blank title or description is left unset. Image shares pass a null title, so only the
     * description can appear. The thumbnail is scaled to 152 by 152 here even when the image was
     * already decoded at that size.
     */
    private static WXMediaMessage buildMediaMessage(final String title, final String description, final Bitmap bitmap, final WXMediaMessage.IMediaObject mediaObject) {
        final WXMediaMessage wxMediaMessage = new WXMediaMessage();
        if (StringUtils.isNotBlank(title)) {
            wxMediaMessage.title = title;
        }
        if (StringUtils.isNotBlank(description)) {
            wxMediaMessage.description = description;
        }
        if (bitmap != null) {
            wxMediaMessage.setThumbImage(ImageUtils.scaleBitmap(bitmap, 152, 152));
        }
        wxMediaMessage.mediaObject = mediaObject;
        return wxMediaMessage;
    }
}
