package com.vallenix.android.s.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.s.data.addon.ShareInfo;

import unnamed.ShareInfoTask;
import unnamed.SvgBitmapCache;

final class AppTextShareTask extends ShareInfoTask {
    final ShareAgent shareAgent;
    final FbActivity activity;
    final String packageName;
    final String className;

    AppTextShareTask(ShareAgent shareAgent,
            FbActivity fbActivity,
            FbActivity paramFbActivity,
            String paramString1,
            String paramString2) {
        super(shareAgent, fbActivity);
        this.shareAgent = shareAgent;
        this.activity = paramFbActivity;
        this.packageName = paramString1;
        this.className = paramString2;
    }

    @Override
    public final void onShareInfoLoaded(final ShareInfo shareInfo) {
        // Without a share URL only the text goes out, through sendTextIntent.
        if (shareInfo.getShareUrl() == null) {
            ShareAgent.sendTextIntent(activity, shareInfo.getText(), packageName, className);
        } else {
            String filePath = shareInfo.getShareUrl();
            // Recorded so clearCachedImages can evict it later.
            this.shareAgent.cachedImagePaths.add(filePath);
            Bitmap b = SvgBitmapCache.getInstance().getBitmap(filePath);
            if (b != null) {
                // When the bitmap is in memory it is stored again under the path plus the current
                // milliseconds, and the shared file is resolved under that key.
                filePath = filePath + String.valueOf(System.currentTimeMillis());
                SvgBitmapCache.getInstance().putBitmap(filePath, b);
            }
            Uri uri = Uri.fromFile(SvgBitmapCache.getInstance().getFile(filePath));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            // Caption is the text, not the title.
            intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getText());
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setClassName(packageName, className);
            activity.startActivity(intent);
        }
    }
}
