/*
 * Shows one image full screen from the "url" extra, loaded from the bitmap cache, a resource id or
 * a network download, in that order. Optional save and share buttons appear only after an image is
 * shown. Time on screen is added up across pause and resume, and across recreation through saved
 * state, and finish returns it as the "life_time" result. Sharing builds a ShareAgent on first use
 * from the lottery card extras, and the share dialog's callbacks go to that agent. A cancel
 * broadcast from the loading dialog closes the screen.
 */
package com.vallenix.android.gaozhong.activity.addon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.image.TouchImageView;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;
import com.gaokao.app.R;

import unnamed.AppApiUrls;
import unnamed.AppPreferences;
import unnamed.BroadcastRouter;
import unnamed.ComponentEvent;
import unnamed.ImageApi;
import unnamed.ImageLoadingDialog;
import unnamed.ImageSaver;
import unnamed.LogUtils;
import unnamed.ShareDialog;
import unnamed.ShareHandler;
import unnamed.ShareInfoApi;
import unnamed.SvgBitmapCache;
import unnamed.ToastUtils;
import unnamed.ViewInject;

/**
 * 展示图片。
 * intent传入url等参数，会将url地址的图片展示，可选择保存或分享。
 */
public class ImageActivity extends BaseActivity {
    String url;
    /**
     * Both lottery values default to -1 when the extra is missing and are passed to the share
     * request.
     */
    int lotteryCardType;
    int lotteryCardAwardId;

    @ViewInject(id = R.id.image_cover)
    protected View coverView;
    @ViewInject(id = R.id.view_touch_image)
    TouchImageView imageView;
    @ViewInject(id = R.id.text_save)
    private TextView saveText;
    @ViewInject(id = R.id.text_share)
    private TextView shareText;
    private boolean savable;
    private boolean sharable;

    private int imageId;
    /**
     * resumeTime is the timestamp of the last resume; lifeTime is the total milliseconds shown
     * before that point.
     */
    private long resumeTime, lifeTime;
    ShareAgent shareAgent;

    /**
     * Created on first use and reused after that; its callbacks read the lottery fields at call
     * time.
     */
    private ShareAgent getShareAgent() {
        if (shareAgent == null) {
            shareAgent = new ShareAgent() {
                @Override
                protected ShareInfoApi createRequest() {
                    return ShareInfoApi.createWithAwardId(lotteryCardType, lotteryCardAwardId);
                }

                @Override
                protected void onShareInfoLoaded(ShareInfo shareInfo) {
                    // The share dialog opens only when info arrives, and dialogListener is
                    // attached so the dialog's buttons call back into it.
                    if (shareInfo != null) {
                        dialogListener.attachTo(delegate.showDialog(ShareDialog.class, null));
                    }
                }

                @Override
                protected String buildShareUrl(ShareInfo shareInfo) {
                    return AppApiUrls.getLargeImageUrl(shareInfo.getSharedId());
                }
            };
        }
        return shareAgent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeTime = System.currentTimeMillis();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        url = getIntent().getStringExtra("url");
        lotteryCardType = getIntent().getIntExtra("lottery_card_type", -1);
        lotteryCardAwardId = getIntent().getIntExtra("lottery_card_award_id", -1);
        // 0 means keep the layout's background, so a fully transparent colour (value 0) cannot be
        // requested through this extra.
        int coverColor = getIntent().getIntExtra("cover_color", 0);
        if (coverColor != 0) {
            coverView.setBackgroundColor(coverColor);
        }

        // The screen is locked to portrait unless the caller passes rotatable=true.
        if (!getIntent().getBooleanExtra("rotatable", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        savable = getIntent().getBooleanExtra("savable", false);
        sharable = getIntent().getBooleanExtra("sharable", false);
        imageId = getIntent().getIntExtra("image_id", 0);

        // Restores the accumulated time after recreation so the count continues instead of
        // restarting.
        if (savedInstanceState != null) {
            lifeTime = savedInstanceState.getLong("life_time", 0L);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the bitmap and file path cached under url.
                ImageSaver.saveImage(ImageActivity.this,
                        SvgBitmapCache.getInstance().getCachedBitmap(url),
                        SvgBitmapCache.getInstance().getCachedPath(url));
            }
        });
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareAgent().prepareShare(ImageActivity.this);
            }
        });

        // With no url the screen closes at once; finish still returns life_time.
        if (url == null) {
            finish();
            return;
        }
        SvgBitmapCache svgBitmapCache = SvgBitmapCache.getInstance();
        // SVGs are rendered at screen width and cached under url + "?full" (for example "a.svg"
        // becomes "a.svg?full"), a key separate from the plain url; if rendering fails the screen
        // closes.
        if (url.endsWith(".svg")) {
            String urlFull = url + "?full";
            Bitmap bitmap = svgBitmapCache.getCachedBitmap(urlFull);
            if (bitmap == null) {
                bitmap = svgBitmapCache.getBitmap(url, AppPreferences.getInstance().getScreenWidth(), 0.0f);
                if (bitmap != null) {
                    svgBitmapCache.putBitmap(urlFull, bitmap);
                }
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                showButtons();
            } else {
                finish();
            }
            return;
        }
        // Order for other images: cached bitmap, then the resource named by image_id if it is
        // nonzero, then a download.
        Bitmap bitmap = SvgBitmapCache.getInstance().getCachedBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            showButtons();
        } else if (imageId != 0) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), imageId));
            showButtons();
        } else {
            delegate.showDialog(ImageLoadingDialog.class, null);
            new ImageApi(url) {
                @Override
                protected void onSuccess(Bitmap bmp) {
                    // A null bitmap counts as a failure: it is logged, the user sees a toast and
                    // the screen closes.
                    if (bmp == null) {
                        LogUtils.logError(ImageActivity.this, "GetImageApi null, url=" + url);
                        ToastUtils.showToast(R.string.server_failed, false);
                        finish();
                    } else {
                        imageView.setImageBitmap(bmp);
                        // Cached under url, so reopening the same image uses the cache step above
                        // and skips the download.
                        SvgBitmapCache.getInstance().putBitmap(url, bmp);
                        showButtons();
                    }
                }

                @Override
                protected void onStart() {
                    delegate.showLoading(ImageLoadingDialog.class);
                }

                @Override
                protected boolean onHttpStatusException(HttpStatusException e) {
                    // Only 404 is handled here and returning true marks it handled; any other
                    // status goes to the base handler.
                    if (e.getStatusCode() == 404) {
                        ToastUtils.showToast(R.string.error_image_not_exists);
                        finish();
                        return true;
                    }
                    return super.onHttpStatusException(e);
                }

                @Override
                protected void onFailed(ApiException e) {
                    LogUtils.logErrorWithThrowable(ImageActivity.this, "GetImageApi failed, url=" + url, e);
                    ToastUtils.showToast(R.string.server_failed, false);
                    finish();
                }
            }.call(this);
        }
    }

    /**
     * Each callback calls super first and then hands off to the share agent; getShareContent
     * returns null.
     */
    ShareHandler dialogListener = new ShareHandler() {
        @Override
        public void shareToWechat() {
            super.shareToWechat();
            getShareAgent().shareDefault(ImageActivity.this);
        }

        @Override
        public void shareToWechatTimeline() {
            super.shareToWechatTimeline();
            getShareAgent().shareToWechatSession(ImageActivity.this, true);
        }

        @Override
        public void shareToQzone() {
            super.shareToQzone();
            getShareAgent().shareToWechatMoments(ImageActivity.this, true);
        }

        @Override
        public void shareToQq() {
            super.shareToQq();
            getShareAgent().shareWithFlag(ImageActivity.this, true);
        }

        @Override
        public void shareToPackage(String packageName, String content) {
            super.shareToPackage(packageName, content);
            getShareAgent().shareTextToApp(ImageActivity.this, packageName, content);
        }

        @Override
        public void shareToApp(String packageName, String imagePath) {
            super.shareToApp(packageName, imagePath);
            getShareAgent().shareImageToApp(ImageActivity.this, packageName, imagePath);
        }

        @Override
        public String getShareContent() {
            return null;
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated instance restores it in onCreate and keeps counting.
        outState.putLong("life_time", lifeTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: resumed at 1000 ms and paused at 4000 ms adds 3000 to lifeTime.
        lifeTime += System.currentTimeMillis() - resumeTime;
    }

    final void showButtons() {
        if (savable) {
            saveText.setVisibility(View.VISIBLE);
        }
        if (sharable) {
            shareText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Adds the time since the last resume before storing the total in the result intent and
        // closing.
        lifeTime += System.currentTimeMillis() - resumeTime;
        intent.putExtra("life_time", lifeTime);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Routes DIALOG_CANCELED broadcasts to this activity's handleBroadcast.
        return super.getBroadcastTargets().addRoute("DIALOG_CANCELED", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            ComponentEvent event = new ComponentEvent(intent);
            // Only a cancel of this activity's own loading dialog closes the screen; other cancels
            // are ignored.
            if (event.matches(this, ImageLoadingDialog.class)) {
                finish();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_image;
    }
}
