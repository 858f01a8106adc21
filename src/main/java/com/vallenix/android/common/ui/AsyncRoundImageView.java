/*
 * Rounded counterpart of AsyncImageView that loads only remote paths, from the shared bitmap cache
 * or through a RoundStringImageTask. Before a new task starts, an unfinished earlier task with the
 * same cache key is kept rather than restarted, while an earlier task with another key, or one
 * already finished or cancelled, is cancelled and replaced. The flags imageShown and loaded, set
 * through notifyLoaded(true), decide whether applyTheme redraws the preview resource or re-themes
 * the loaded image, the latter only while coverEnabled is true.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.BitmapCache;
import unnamed.DrawableRes;
import unnamed.ImageThemePlugin;
import unnamed.RoundImageTask;
import unnamed.RoundStringImageTask;
import unnamed.StateCallback;
import unnamed.StringUtils;
import unnamed.Themable;
import unnamed.ThemeUtils;

public class AsyncRoundImageView extends RoundImageView implements Themable {

    private int previewResId;
    private String remoteUrl;
    private boolean imageShown = false;
    private boolean loadFinished;
    private StateCallback imageLoadedCallback;
    private boolean coverEnabled = true;
    private AsyncImageView.Mode mode = AsyncImageView.Mode.NONE;
    private RoundImageTask loadTask;
    private boolean loaded;

    static {
        // Warms the shared cache with both default images once per class load.
        getImageCache().getResourceBitmap(DrawableRes.default_img);
        getImageCache().getResourceBitmap(DrawableRes.default_img_night);
    }

    public static RoundImageTask getLoadTask(AsyncRoundImageView view) {
        return view.loadTask;
    }

    public static void notifyLoaded(AsyncRoundImageView view, boolean visible) {
        view.notifyLoaded(visible);
    }

    public AsyncRoundImageView(Context context) {
        super(context);
        LayoutInflater.from(context);
    }

    public AsyncRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context);
    }

    public AsyncRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context);
    }

    public final void loadWithPreview(String path, int previewResId) {
        // Sets the caller's placeholder first, then loads; loadRemoteImage called alone keeps the
        // current image.
        setPreviewImage(previewResId);
        loadRemoteImage(path);
    }

    public final void loadRemoteImage(String path) {
        mode = AsyncImageView.Mode.REMOTE;
        remoteUrl = path;
        Bitmap bitmap = getImageCache().getBitmap(path);
        if (bitmap != null) {
            // A cache hit cancels any unfinished task first, then shows the cached bitmap.
            resetLoadState();
            setImageBitmap(bitmap);
            notifyLoaded(true);
        } else {
            // 如果之前已经有加载，则取消之前的加载
            RoundImageTask task = new RoundStringImageTask(this, this, path);
            int cacheKey = task.cacheKey();
            boolean canExecute = true;
            if (loadTask != null && loadTask instanceof RoundStringImageTask) {
                RoundStringImageTask lastTask = (RoundStringImageTask) loadTask;
                // A request with the same key is not restarted while the previous task is still
                // pending or running.
                if (lastTask.cacheKey() == cacheKey && !lastTask.isCancelled()
                        && lastTask.getStatus() != AsyncTask.Status.FINISHED) {
                    canExecute = false;
                } else {
                    // cancel(false) does not interrupt a running task; when it returns false,
                    // cancelTask is tried instead.
                    if (!lastTask.cancel(false)) {
                        lastTask.cancelTask();
                    }
                }
            }
            if (canExecute) {
                // A new task clears imageShown, so applyTheme falls back to the preview resource
                // until a load succeeds.
                imageShown = false;
                loadTask = task;
                task.execute();
            }
        }
    }

    /**
     * 设置加载时的显示图片
     */
    private void setPreviewImage(int resId) {
        this.previewResId = resId;
        ThemePlugin.getInstance().applyImageResource(getContext(), this, resId);
    }

    private void notifyLoaded(boolean visible) {
        // A false value only reaches the callback; the flags stay unchanged.
        if (visible) {
            imageShown = true;
            loaded = true;
        }
        if (imageLoadedCallback != null) {
            imageLoadedCallback.onStateChanged(visible);
        }
    }

    public final void resetLoadState() {
        // Unlike AsyncImageView's method of the same name, this cancels an unfinished task and
        // leaves the load flags unchanged.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (!loadTask.cancel(false)) {
                loadTask.cancelTask();
            }
        }
    }

    public static BitmapCache getImageCache() {
        return BitmapCache.getInstance();
    }

    public final boolean isImageLoaded() {
        return ThemeUtils.isThemeEnabled(getContext()) && loaded;
    }

    public void setImageLoadedCallback(StateCallback imageLoadedCallback) {
        this.imageLoadedCallback = imageLoadedCallback;
    }

    @Override
    public final boolean isThemeEnabled() {
        // With an image shown this requires loaded; otherwise it requires loadFinished.
        return ThemeUtils.isThemeEnabled(getContext()) && (imageShown ? loaded : loadFinished);
    }

    /**
     * False keeps the image as loaded when the theme changes, instead of reloading its themed
     * (night-covered) copy, so the bitmap stays cached under the url it was loaded from.
     */
    public final void setCoverEnable(boolean coverEnabled) {
        this.coverEnabled = coverEnabled;
    }

    @Override
    public final void applyTheme() {
        if (imageShown) {
            // A shown image is re-themed by URL only with cover enabled and a non-blank remote
            // path; with nothing shown the preview resource is reapplied.
            if (coverEnabled && mode == AsyncImageView.Mode.REMOTE && StringUtils.isNotBlank(remoteUrl)) {
                getImageThemePlugin().applyRoundImageTheme(this, remoteUrl);
            }
        } else {
            getImageThemePlugin().applyImageResource(this, previewResId);
        }
    }

    public ImageThemePlugin getImageThemePlugin() {
        return ImageThemePlugin.getImagePlugin();
    }

    public ThemePlugin getThemePlugin() {
        return getImageThemePlugin();
    }
}
