/*
 * Sends the cached share image to a WeChat chat, with the share text as caption.
 */
package com.vallenix.android.s.share;

import android.graphics.Bitmap;
import android.net.Uri;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.addon.ShareInfo;

import unnamed.ShareInfoTask;
import unnamed.SvgBitmapCache;
import unnamed.WeChatShare;

final class WechatSessionImageTask extends ShareInfoTask {
    final ShareAgent shareAgent;

    WechatSessionImageTask(ShareAgent shareAgent, FbActivity activity) {
        super(shareAgent, activity);
        this.shareAgent = shareAgent;
    }

    @Override
    public final void onShareInfoLoaded(final ShareInfo shareInfo) {
        String filePath = shareInfo.getShareUrl();
        // Recorded so clearCachedImages can evict it later.
        shareAgent.cachedImagePaths.add(filePath);
        Bitmap b = SvgBitmapCache.getInstance().getBitmap(filePath);
        if (b != null) {
            // A bitmap already in memory is stored again under the path plus the current
            // milliseconds, and the shared file is resolved under that new key.
            filePath = filePath + String.valueOf(System.currentTimeMillis());
            SvgBitmapCache.getInstance().putBitmap(filePath, b);
        }
        WeChatShare.shareImageToSession(Uri.fromFile(SvgBitmapCache.getInstance().getFile(
                filePath)), shareInfo.getText());
    }
}
