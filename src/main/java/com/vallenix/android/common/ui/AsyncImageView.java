/*
 * Image view that shows a placeholder, then fills itself from a shared bitmap cache or from a
 * background task that loads a local URI or a remote path. Only one task is tracked in loadTask,
 * and startLoadTask decides whether a new request replaces it. The flags imageShown, loaded and
 * loadFinished record progress: notifyLoaded(true) sets the first two, and together they decide
 * what applyTheme redraws and what isThemeEnabled reports. An optional callback hears every
 * notifyLoaded call.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.app.R;

import unnamed.BitmapCache;
import unnamed.BitmapLoadTask;
import unnamed.DrawableRes;
import unnamed.FileCacheUtils;
import unnamed.ImageThemePlugin;
import unnamed.StateCallback;
import unnamed.StringBitmapTask;
import unnamed.StringUtils;
import unnamed.Themable;
import unnamed.ThemeUtils;
import unnamed.UriBitmapTask;

public class AsyncImageView extends ImageView implements Themable {

    /**
     * 加载的图片类型
     */
    public enum Mode {
        NONE, LOCAL, REMOTE
    }

    private int previewResId;
    private String remoteUrl;
    private boolean imageShown = false;
    private boolean loadFinished;
    private StateCallback imageLoadedCallback;
    private Mode mode = Mode.NONE;
    private BitmapLoadTask loadTask;
    private boolean loaded;

    static {
        getImageCache().getResourceBitmap(DrawableRes.default_img);
        getImageCache().getResourceBitmap(DrawableRes.default_img_night);
    }

    /**
     * These static accessors let load tasks reach a view's current task and report results back to
     * it.
     */
    public static BitmapLoadTask getLoadTask(AsyncImageView view) {
        return view.loadTask;
    }

    public static void notifyLoaded(AsyncImageView view, boolean visible) {
        view.notifyLoaded(visible);
    }

    public AsyncImageView(Context context) {
        super(context);
        LayoutInflater.from(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context);
    }

    public final String loadLocalImage(Uri imageUri, int width, int height) {
        setPreviewImage(R.drawable.default_img_bg);
        mode = Mode.LOCAL;
        // The key includes the requested size, so the same URI at another size is cached
        // separately.
        String cacheKey = FileCacheUtils.buildCacheKey(imageUri, width, height, false);
        Bitmap bitmap = getImageCache().getBitmap(cacheKey);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            notifyLoaded(true);
        } else {
            startLoadTask(new UriBitmapTask(this, this, imageUri, width, height));
        }
        // The key is returned even on a cache miss, so callers can look the bitmap up later.
        return cacheKey;
    }

    public final void loadImage(String path) {
        // Only this entry point sets the placeholder; loadRemoteImage called alone keeps whatever
        // is showing.
        setPreviewImage(R.drawable.default_img_bg);
        loadRemoteImage(path);
    }

    public final void loadRemoteImage(String path) {
        mode = Mode.REMOTE;
        remoteUrl = path;
        Bitmap bitmap = getImageCache().getBitmap(path);
        if (bitmap != null) {
            // A cache hit cancels an unfinished previous task before the cached bitmap is shown.
            if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                loadTask.cancel(true);
            }
            setImageBitmap(bitmap);
            notifyLoaded(true);
        } else {
            BitmapLoadTask loadTask = new StringBitmapTask(this, this, path);
            startLoadTask(loadTask);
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

    /**
     * 这里加载，如果之前已经有加载，则取消之前的加载
     */
    private void startLoadTask(BitmapLoadTask task) {
        // Only a StringBitmapTask is compared or cancelled. A request with the same key as a
        // still-running previous string task does not start a new task; a finished or cancelled
        // one is replaced. A previous UriBitmapTask is neither cancelled
        // nor compared.
        int cacheKey = task.getKey();
        boolean canExecute = true;
        if (loadTask != null && loadTask instanceof StringBitmapTask) {
            StringBitmapTask lastTask = (StringBitmapTask) loadTask;
            if (lastTask.getKey() == cacheKey && !lastTask.isCancelled()
                    && lastTask.getStatus() != AsyncTask.Status.FINISHED) {
                canExecute = false;
            } else {
                lastTask.cancel(true);
            }
        }
        if (canExecute) {
            // Starting a task clears imageShown, so applyTheme shows the preview resource until a
            // load reports success.
            imageShown = false;
            loadTask = task;
            task.execute();
        }
    }

    public final void resetLoadState() {
        // Marks the image as not loaded but loading as finished, which lets isThemeEnabled return
        // true while no image is shown.
        loaded = false;
        loadFinished = true;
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

    @Override
    public final void applyTheme() {
        // A shown remote image is re-themed by its URL, a shown local image is left as is, and
        // with nothing shown the preview resource is reapplied.
        if (imageShown) {
            if (mode == Mode.REMOTE && StringUtils.isNotBlank(remoteUrl)) {
                ImageThemePlugin plugin = getImageThemePlugin();
                plugin.applyImageTheme(this, remoteUrl);
            }
        } else {
            ImageThemePlugin plugin = getImageThemePlugin();
            plugin.applyImageResource(this, previewResId);
        }
    }

    public ImageThemePlugin getImageThemePlugin() {
        return ImageThemePlugin.getImagePlugin();
    }

    public ThemePlugin getThemePlugin() {
        return getImageThemePlugin();
    }
}
