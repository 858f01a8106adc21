/*
 * Shares loaded info to QQ, as a link card built from title, description, jump URL and thumbnail
 * when no share URL is set, or else as the cached image. Any exception from the share is logged,
 * not thrown.
 */
package com.vallenix.android.s.share;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.addon.ShareInfo;

import unnamed.Logger2;
import unnamed.ShareInfoTask;
import unnamed.SvgBitmapCache;

final class QqShareTask extends ShareInfoTask {
    final ShareAgent shareAgent;
    final FbActivity activity;

    QqShareTask(ShareAgent shareAgent,
            FbActivity fbActivity,
            FbActivity paramFbActivity)
    {
        super(shareAgent, fbActivity);
        this.shareAgent = shareAgent;
        this.activity = paramFbActivity;
    }

    @Override
    public final void onShareInfoLoaded(final ShareInfo shareInfo) {
        try {
            if (shareInfo.getShareUrl() == null) {
                ShareAgent.shareLinkToQq(activity, shareInfo.getTitle(),
                        shareInfo.getDescription(), shareInfo.getJumpUrl(),
                        shareInfo.getThumbUrl());
            } else {
                String filePath = shareInfo.getShareUrl();
                // Recorded for later eviction by clearCachedImages.
                this.shareAgent.cachedImagePaths.add(filePath);
                Bitmap b = SvgBitmapCache.getInstance().getBitmap(filePath);
                if (b != null) {
                    // The timestamped key, not a file path, goes to shareImageToQq, which resolves
                    // it through the cache.
                    filePath = filePath + String.valueOf(System.currentTimeMillis());
                    SvgBitmapCache.getInstance().putBitmap(filePath, b);
                }
                ShareAgent.shareImageToQq(activity, filePath);
            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(this, "", e);
        }
    }
}
