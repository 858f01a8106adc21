package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.RequestAbortedException;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * The app's image cache (memory and disk, shared with BitmapCache) that downloads what it lacks,
 * plus the SVG texts fetched for question images, kept in DbTables' svg table.
 */
public final class SvgBitmapCache extends BitmapCache {
    private static SvgBitmapCache svgInstance;

    private SvgBitmapCache() {
    }

    /** The one cache; it also becomes BitmapCache's instance when that has none yet. */
    public static SvgBitmapCache getInstance() {
        // The check and both assignments happen under one lock, so two threads cannot create two
        // caches.
        synchronized (BitmapCache.class) {
            if (svgInstance == null) {
                svgInstance = new SvgBitmapCache();
                // An instance that BitmapCache already holds is kept, and then the two differ.
                if (instance == null) {
                    instance = svgInstance;
                }
            }
        }
        return svgInstance;
    }

    /** Downloads and decodes the image at url; null when the body is no image. */
    private static Bitmap download(String url) throws ApiException, RequestAbortedException {
        try {
            HttpResponse response = HttpExecutor.execute(HttpExecutor.getDefaultClient(), new GetRequest(url));
            int status = HttpUtils.getStatusCode(response);
            if (status != 200) {
                // Any status other than 200 throws and carries the response.
                throw new HttpStatusException(status, response);
            }
            byte[] bytes = HttpUtils.readBytes(response);
            // decodeByteArray returns null for bytes it cannot decode.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (InterruptedIOException e) {
            throw new RequestAbortedException(e);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    @Override
    protected Bitmap fetchBitmap(String url, boolean allowNet) {
        // No-network calls and non-http urls return null without trying.
        if (!allowNet || !UrlUtils.isHttpUrl(url)) {
            return null;
        }
        try {
            return download(url);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, url, e);
            return null;
        }
    }

    /** Downloads the image even when cached, and caches it. */
    public Bitmap downloadBitmap(String url) throws ApiException, RequestAbortedException {
        Bitmap bitmap = download(url);
        putMemoryAndDisk(url, bitmap);
        return bitmap;
    }

    /** The cached image, else (allowNet) the downloaded one; a failed download throws. */
    public Bitmap getBitmap(String url, boolean allowNet) throws ApiException, RequestAbortedException {
        Bitmap bitmap = getCachedBitmap(url);
        // Without allowNet a miss returns null. With it, a failed download throws instead of
        // returning null.
        return bitmap == null && allowNet ? downloadBitmap(url) : bitmap;
    }

    public Bitmap loadSvg(String url, boolean allowNet) throws ApiException, RequestAbortedException {
        return getBitmap(url, allowNet);
    }

    /** The image scaled to width; ratio is height/width, 0 keeps the image's own. */
    public Bitmap getBitmap(String url, int width, float ratio) {
        Bitmap bitmap = loadBitmap(url, true);
        // A width of 0 or less returns the image unscaled.
        if (bitmap == null || width <= 0) {
            return bitmap;
        }
        // A ratio of 0 or less keeps the image's own, so a 200x100 image at width 400 becomes
        // 400x200.
        float heightRatio = ratio > 0 ? ratio : (float) bitmap.getHeight() / bitmap.getWidth();
        // At least 1 px high, as createScaledBitmap rejects a height of 0.
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, Math.round(width * heightRatio)), true);
    }

    public Bitmap loadBitmap(String url) {
        return loadBitmap(url, true);
    }

    public Bitmap getBitmapByUrl(String url) {
        return getCachedBitmap(url);
    }

    /** Loads the image into the cache; call it off the main thread. */
    public void preload(String url) {
        loadBitmap(url, true);
    }

    public boolean contains(String key) {
        // Checks memory, then disk; never downloads.
        return getMemoryBitmap(key) != null || isOnDisk(key);
    }

    public void put(String key, Bitmap bitmap) {
        putMemoryAndDisk(key, bitmap);
    }

    public void remove(String key) {
        removeBitmap(key);
    }

    public File getFile(String key) {
        return getDiskFile(key);
    }

    /** The path of the disk copy, or null when there is none. */
    public String getCachedPath(String key) {
        File file = getDiskFile(key);
        // The file is checked for existence, so a path with no file behind it gives null.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public boolean hasSvg(String url) {
        return DbTables.getSvgTable().containsKey(url);
    }

    public String getSvg(String url) {
        return DbTables.getSvgTable().getValue(url);
    }

    public void putSvg(String url, String svg) {
        DbTables.getSvgTable().put(url, svg);
    }
}
