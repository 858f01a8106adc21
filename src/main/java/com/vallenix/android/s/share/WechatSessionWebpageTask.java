/*
 * Shares the jump URL as a webpage to a WeChat chat with title, description and a thumbnail from
 * the bitmap cache.
 */
package com.vallenix.android.s.share;

import android.graphics.Bitmap;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.addon.ShareInfo;

import unnamed.ShareInfoTask;
import unnamed.StringUtils;
import unnamed.SvgBitmapCache;
import unnamed.WeChatShare;

final class WechatSessionWebpageTask extends ShareInfoTask {
    final ShareAgent shareAgent;

    WechatSessionWebpageTask(ShareAgent shareAgent, FbActivity activity) {
        super(shareAgent, activity);
        this.shareAgent = shareAgent;
    }

    @Override
    public final void onShareInfoLoaded(final ShareInfo shareInfo) {
        final String imgUrl = shareInfo.getThumbUrl();
        Bitmap thumbBitmap = null;
        // A blank or null thumb URL skips the lookup, and a cache miss leaves the thumbnail null;
        // the share is sent either way.
        if (StringUtils.isNotBlank(imgUrl)) {
            thumbBitmap = SvgBitmapCache.getInstance().getBitmap(shareInfo.getThumbUrl());
        }
        WeChatShare.shareWebpageToSession(shareInfo.getJumpUrl(), thumbBitmap,
                shareInfo.getTitle(), shareInfo.getDescription());
    }
}
