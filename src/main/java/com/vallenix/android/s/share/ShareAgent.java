/*
 * Fetches one ShareInfo per agent through a subclass-supplied request, caches it, and hands it to
 * channel-specific tasks for QQ, Qzone, WeChat and explicitly named apps. Each public share method
 * starts a task with the agent and a share mode; tasks put image keys into cachedImagePaths, which
 * clearCachedImages later evicts from the bitmap cache. Static helpers build the Tencent bundles
 * and send intents, and prepareShare prefetches the info off the main thread.
 */
package com.vallenix.android.s.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.FrogLogger;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.ShareInfoApi;
import unnamed.BaseRequest;
import unnamed.SvgBitmapCache;

public abstract class ShareAgent {

    /**
     * Package-private so the share tasks can record each image path they share.
     */
    Set<String> cachedImagePaths = new HashSet<String>();

    /**
     * Shared by all agents; prepareShare runs prefetches on it from API 11.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Null until a fetch succeeds or after resetShareInfo; once set, later fetches return it
     * without another request.
     */
    private ShareInfo shareInfo;

    /**
     * Static bridge that lets ShareInfoPrefetchTask read the cached value after loading.
     */
    public static ShareInfo readShareInfo(ShareAgent instance) {
        return instance.shareInfo;
    }

    /**
     * Runs the blocking fetch; ShareInfoPrefetchTask calls it from its background thread.
     */
    public static ShareInfo loadShareInfo(ShareAgent instance, FbActivity act) {
        return instance.fetchShareInfo(act);
    }

    public final void shareDefault(FbActivity installApp) {
        new QqShareTask(this, installApp, installApp).execute(new ShareMode[]{ShareMode.OTHER});
    }

    public static void shareImageToQq(final FbActivity act, String filePath) {
        // The key is resolved to the cache's file, and only that file's path goes into the bundle.
        Uri fileUri = Uri.fromFile(SvgBitmapCache.getInstance().getFile(filePath));
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", fileUri.getPath());
        params.putInt("req_type", 5);
        Tencent tencent = Tencent.createInstance(qqAppId, act);
        // A fresh Tencent instance is made per call with the static app id; the null listener
        // means the outcome is not observed.
        tencent.shareToQQ(act, params, null);
    }

    public static void shareLinkToQq(final FbActivity act, String title, String desc, String targetUrl, String thumbUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", thumbUrl);
        Tencent tencent = Tencent.createInstance(qqAppId, act);
        tencent.shareToQQ(act, params, null);
    }

    public final void shareWithFlag(final FbActivity act, final boolean innerFlag) {
        new QzoneShareTask(this, act, innerFlag, act).execute(new ShareMode[]{ShareMode.OTHER});
    }

    public static void shareToQzoneWithImage(FbActivity act, ShareInfo shareInfo, String imagePath) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Title comes from the text and the target is the share URL; summary and the single-image
        // list are added only when present.
        params.putString("title", shareInfo.getText());
        params.putString("targetUrl", shareInfo.getShareUrl());
        if (shareInfo.getDescription() != null) {
            params.putString("summary", shareInfo.getDescription());
        }
        ArrayList<String> list = null;
        if (imagePath != null) {
            list = new ArrayList<String>();
            list.add(imagePath);
            params.putStringArrayList("imageUrl", list);
        }
        params.putInt("cflag", 1);
        Tencent tencent = Tencent.createInstance(qqAppId, act);
        tencent.shareToQzone(act, params, null);
    }

    public static void shareToQzone2(FbActivity act, ShareInfo shareInfo) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Falls back to the text when there is no title; the target is the jump URL and the
        // thumbnail URL, if any, is the only image.
        params.putString("title",
                shareInfo.getTitle() != null ? shareInfo.getTitle() : shareInfo.getText());
        params.putString("targetUrl", shareInfo.getJumpUrl());

        if(shareInfo.getDescription() != null){
            params.putString("summary",shareInfo.getDescription());
        }

        ArrayList<String> list = null;
        final String thumbUrl = shareInfo.getThumbUrl();
        if(thumbUrl != null){
            list = new ArrayList<String>();
            list.add(thumbUrl);
            params.putStringArrayList("imageUrl", list);
        }

        params.putInt("cflag", 1);
        Tencent tencent = Tencent.createInstance(qqAppId, act);
        tencent.shareToQzone(act, params, null);
    }

    public final void shareToWechatSession(final FbActivity act, boolean innerFlag) {
        // True shares a webpage tagged WECHAT_SESSION; false shares the image tagged OTHER.
        if (innerFlag) {
            new WechatSessionWebpageTask(this, act).execute(new ShareMode[]{ShareMode.WECHAT_SESSION});
        } else {
            new WechatSessionImageTask(this, act).execute(new ShareMode[]{ShareMode.OTHER});
        }
    }

    public final void shareToWechatMoments(final FbActivity act, boolean innerFlag) {
        if (innerFlag) {
            new WechatMomentsWebpageTask(this, act).execute(new ShareMode[]{ShareMode.WECHAT_TIMELINE});
        } else {
            new WechatMomentsImageTask(this, act).execute(new ShareMode[]{ShareMode.OTHER});
        }
    }

    public final void shareTextToApp(final FbActivity installApp, final String packageName, final String className) {
        new AppTextShareTask(this, installApp, installApp, packageName, className)
                .execute(new ShareMode[]{ShareMode.OTHER});
    }

    public final void shareImageToApp(final FbActivity act, final String packageName, final String className) {
        new AppImageShareTask(this, act, act, packageName, className)
                .execute(new ShareMode[]{ShareMode.OTHER});
    }

    /**
     * Targets one explicit component, so startActivity throws ActivityNotFoundException when it is
     * not installed.
     */
    public static void sendTextIntent(Context context, String text, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setClassName(packageName, className);
        context.startActivity(intent);
    }

    /**
     * WeChat modes are checked before the package name, which must be non-null otherwise; an exact
     * package match picks the label and unmatched packages log nothing. A prefix of "Question"
     * gives the label "Question/Share".
     */
    public static void reportShareChannel(ShareMode mode, String packageName, String prefix) {
        String label = prefix + "/Share";
        String proactor = null;
        if (mode == ShareMode.WECHAT_SESSION) {
            proactor = "wechatfriends";
        } else if (mode == ShareMode.WECHAT_TIMELINE) {
            proactor = "wechatfriendcircle";
        } else if (packageName.equals("com.sina.weibo")) {
            proactor = "weibo";
        } else if (packageName.equals("com.tencent.mobileqq")) {
            proactor = "qq";
        } else if (packageName.equals("com.qzone")) {
            proactor = "qzone";
        } else if (packageName.equals("com.android.mms")) {
            proactor = "message";
        }
        else if (packageName.equals("com.android.email")) {
            proactor = "email";
        }
        if (proactor != null) {
            FrogLogger.getInstance().logPhaseClick(label, proactor);
        }
    }

    public final void prepareShare(FbActivity act) {
        AsyncTask<Void, Void, ShareInfo> task = new ShareInfoPrefetchTask(this, act);
        // executeOnExecutor exists only from API 11, so older devices use plain execute.
        if (DeviceUtils.getSdkVersion() < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(executor);
        }
    }

    public final void clearCachedImages() {
        // Evicts each recorded key; the set itself is left as is.
        for (String imagePath : cachedImagePaths) {
            SvgBitmapCache.getInstance().remove(imagePath);
        }
    }

    private ShareInfo fetchShareInfo(FbActivity act) {
        // Runs a blocking request on the caller's thread, so it belongs off the main thread, as in
        // the prefetch task.
        if (shareInfo == null) {
            try {
                BaseRequest request = new BaseRequest(createRequest());
                shareInfo = (ShareInfo) request.execute(act).value;
                // The response's share URL is replaced by the subclass's buildShareUrl result.
                shareInfo.setShareUrl(buildShareUrl(shareInfo));
            } catch (Exception ignored) {
                Logger2.logError(this, "getShareInfo failed");
            }
        }
        return shareInfo;
    }

    public final ShareInfo getShareInfo() {
        return shareInfo;
    }

    public final void resetShareInfo() {
        // Forces the next fetch to send a new request.
        this.shareInfo = null;
    }

    /**
     * Called on the main thread by ShareInfoPrefetchTask with the result, which may be null; does
     * nothing by default.
     */
    protected void onShareInfoLoaded(ShareInfo shareInfo) {}

    protected abstract String buildShareUrl(ShareInfo shareInfo);

    protected abstract ShareInfoApi createRequest();
}
