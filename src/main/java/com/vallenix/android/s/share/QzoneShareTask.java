/*
 * Shares loaded info to Qzone; the flag picks a link share built from jump URL and thumbnail, or
 * an image share using the cached share image. Exceptions are logged, not thrown.
 */
package com.vallenix.android.s.share;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.addon.ShareInfo;

import unnamed.Logger2;
import unnamed.ShareInfoTask;
import unnamed.SvgBitmapCache;

final class QzoneShareTask extends ShareInfoTask {
    final ShareAgent shareAgent;
    /**
     * True selects shareToQzone2; false selects the image route through shareToQzoneWithImage.
     */
    final boolean flag;
    final FbActivity activity2;

    QzoneShareTask(ShareAgent shareAgent,
            FbActivity fbActivity,
            boolean paramBoolean,
            FbActivity paramFbActivity) {
        super(shareAgent, fbActivity);
        this.shareAgent = shareAgent;
        this.flag = paramBoolean;
        this.activity2 = paramFbActivity;
    }

    @Override
    public final void onShareInfoLoaded(final ShareInfo shareInfo) {
        try {
            if (flag) {
                ShareAgent.shareToQzone2(activity2, shareInfo);
            } else {
                String filePath = shareInfo.getShareUrl();
                shareAgent.cachedImagePaths.add(filePath);
                Bitmap b = SvgBitmapCache.getInstance().getBitmap(filePath);
                if (b != null) {
                    // When the bitmap is in memory it is re-stored under a timestamped key, and
                    // that key is what shareToQzoneWithImage receives.
                    filePath = filePath + String.valueOf(System.currentTimeMillis());
                    SvgBitmapCache.getInstance().putBitmap(filePath, b);
                }
                ShareAgent.shareToQzoneWithImage(activity2, shareInfo, filePath);
            }
        } catch (Exception e) {
            Logger2.logErrorWithThrowable(this, "", e);
        }
    }
}
