/*
 * Two-level bitmap cache: a byte-sized memory cache in front of PNG files kept by ImageDiskCache.
 * Reads check memory first, then decode from disk and copy the result into memory. loadBitmap then
 * calls fetchBitmap, which returns null here, and stores anything it gets in both levels. Writers
 * and loaders take a per-key lock built on the loadingKeys set with wait/notifyAll, so only one
 * thread works on a given key at a time, and loaders check the cache again once they hold the
 * lock. getBitmapAsync runs on a two-thread pool and delivers results through MainHandler. The
 * memory cache is static and is assigned by each constructor call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vallenix.android.common.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 图片加载器 */
public class BitmapCache
{
    /** 单例 */
    protected static BitmapCache instance;

    /** 内存缓存 */
    private static MemoryCache<String, Bitmap> memoryCache;

    /** 缓存存储器 */
    private ImageDiskCache diskCache;

    /** 正在读写的 key */
    private final Set<String> loadingKeys;

    /** 线程池 */
    private ExecutorService executor = Executors.newFixedThreadPool(2);

    /** 内存缓存大小 */
    private final int memorySize = 1024 * 1024 * 4;

    /** 实例化一个图片加载管理器 */
    public static BitmapCache getInstance()
    {
        // Double-checked singleton; the instance field is shared with NoOpBitmapCache, so
        // whichever getInstance runs first decides the class.
        if (instance == null)
        {
            synchronized (BitmapCache.class)
            {
                if (instance == null)
                {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the memory cache each time an instance is made, replacing the static reference.
     */
    protected BitmapCache()
    {
        loadingKeys = new HashSet<String>();
        diskCache = new ImageDiskCache();
        memoryCache = new MemoryCache<String, Bitmap>()
        {
            @Override
            protected final int sizeOf(final Bitmap value)
            {
                // Byte size is rowBytes times height; e.g. a 100×50 ARGB_8888 bitmap has 400 row
                // bytes, so 400 × 50 = 20000.
                return value == null ? 0 : value.getRowBytes() * value.getHeight();
            }
        };
    }

    public final File getDiskFile(final String uri)
    {
        return diskCache.getFile(uri);
    }

    public static Bitmap getMemoryBitmap(final String key)
    {
        // Memory only, with no disk fallback and no lock; a blank key returns null.
        return StringUtils.isBlank(key) ? null : memoryCache.get(key);
    }

    public final Bitmap getCachedBitmap(final String key)
    {
        if (StringUtils.isBlank(key))
        {
            return null;
        }
        // No lock is taken here; callers that need exclusive loading lock the key first.
        Bitmap bmp = memoryCache.get(key);
        // A recycled bitmap counts as a miss, so the disk copy is decoded and replaces it in
        // memory.
        if (bmp == null || bmp.isRecycled())
        {
            // 从 SD 卡缓存读取
            bmp = diskCache.loadFromDisk(key);
            if (bmp != null)
            {
                // 刷新到内存中
                memoryCache.put(key, bmp);
            }
        }
        return bmp;
    }

    /**
     * 获取 drawable 资源 bitmap
     *
     * @param resId 资源 ID
     * @return bitmap
     */
    public final Bitmap getResourceBitmap(final int resId)
    {
        // Key built from the resource ID, so every call for the same drawable shares one memory
        // entry.
        final String key = FileCacheUtils.buildDrawableUri(resId);
        Bitmap bitmap = memoryCache.get(key);
        // 如果内存不存在或者图像的资源已经被回收了就去读资源
        if (bitmap == null || bitmap.isRecycled())
        {
            // Check, lock, check again: a thread that waited here usually finds the bitmap that
            // the previous lock holder just stored, and so skips a second decode.
            lockKey(key);
            try
            {
                bitmap = memoryCache.get(key);
                // A recycled bitmap found on this second check is decoded again.
                if (bitmap == null || bitmap.isRecycled())
                {
                    // 读取 drawable 文件内容
                    bitmap =
                            BitmapFactory.decodeResource(
                                    BaseApplication.getAppContext().getResources(), resId);
                    // 存入内存
                    if (bitmap != null)
                    {
                        memoryCache.put(key, bitmap);
                    }
                }
            }
            finally
            {
                // Unlocking in finally keeps a decode exception from leaving other waiters on this
                // key blocked for good.
                unlockKey(key);
            }
        }
        return bitmap;
    }

    /**
     * 获取本地 url 的指定目标尺寸的位图
     *
     * @param uri uri 地址
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @param force 是否强制获取目标尺寸相同的图片
     */
    public final Bitmap getUriBitmap(Uri uri, int reqWidth, int reqHeight, boolean force)
        throws IOException
    {
        // Key built from the uri, both sizes and force, so the same uri asked for at different
        // sizes gets separate entries.
        String key = FileCacheUtils.buildCacheKey(uri, reqWidth, reqHeight, force);
        Bitmap bmp = getCachedBitmap(key);
        if (bmp == null)
        {
            // The freshly loaded bitmap goes only to disk; the next getCachedBitmap for this key
            // copies it into memory. IOExceptions from loading or saving reach the caller.
            bmp = FileCacheUtils.loadBitmapSized(uri, reqWidth, reqHeight, force);
            diskCache.saveToDisk(key, bmp);
        }
        return bmp;
    }

    /**
     * Decodes the disk copy of key at about width x height, or null when there is none.
     */
    public Bitmap loadScaled(String key, float width, float height)
    {
        // Reads only an existing disk file and stores nothing in either cache; a missing file or
        // an IOException gives null.
        File file = getDiskFile(key);
        try
        {
            return file.exists() ? ImageUtils.loadBitmapSized(Uri.fromFile(file), (int) width, (int) height, true) : null;
        }
        catch (IOException e)
        {
            LogUtils.logErrorWithThrowable(this, "", e);
            return null;
        }
    }

    /**
     * 获取网络图片
     *
     * @see #loadBitmap(String,boolean)
     */
    public final Bitmap getBitmap(String url)
    {
        return loadBitmap(url, false);
    }

    /**
     * 获取图片，最好不要在主线程使用。
     *
     * @param uri uri地址
     * @param allowNet 是否允许联网获取
     * @return 图片
     */
    public final Bitmap loadBitmap(final String uri, boolean allowNet)
    {
        // Null returns at once; a blank uri misses in getCachedBitmap and goes on to the locked
        // path.
        if (uri == null)
        {
            return null;
        }
        // The unlocked first check lets hits return without waiting on another thread's lock.
        Bitmap bmp = getCachedBitmap(uri);
        if (bmp == null)
        {
            lockKey(uri);
            try
            {
                // A thread that held the lock before this one may have stored the bitmap, so the
                // cache is read again.
                bmp = getCachedBitmap(uri);
                if (bmp == null)
                {
                    // getting image from direct uri.
                    bmp = fetchBitmap(uri, allowNet);
                    if (bmp != null)
                    {
                        // Memory is filled first, so a failed disk write only gets logged and the
                        // bitmap is still returned and cached in memory.
                        memoryCache.put(uri, bmp);
                        try
                        {
                            diskCache.saveToDisk(uri, bmp);
                        }
                        catch (IOException e)
                        {
                            LogUtils.logErrorWithThrowable(this, "", e);
                        }
                    }
                    else
                    {
                        LogUtils.logError(this, "bitmap == null: " + uri);
                    }
                }
            }
            finally
            {
                unlockKey(uri);
            }
        }
        return bmp;
    }

    /**
     * 抓取图片
     */
    protected Bitmap fetchBitmap(String key, boolean allowNet)
    {
        // Returns null here, so unless a subclass overrides it, loadBitmap only returns bitmaps
        // that are already cached.
        return null;
    }

    /**
     * 异步获取图片
     *
     * @param key 键
     * @param allowNet 是否允许联网获取
     * @param callback 回调
     */
    public final void getBitmapAsync(final String key, final boolean allowNet,
        final BitmapCallback callback)
    {
        // Paths: a cached hit is posted; a miss with allowNet false returns without calling back;
        // a miss with allowNet true goes through loadBitmap. The callback runs only on the main
        // thread and only with a non-null bitmap. Any throwable is logged, and the callback is
        // then never called.
        executor.execute(new Runnable()
        {
            @Override
            public final void run()
            {
                Bitmap bitmap = null;
                try
                {
                    bitmap = getCachedBitmap(key);
                    if (bitmap == null && allowNet)
                    {
                        String message = "async getting image: " + key;
                        LogUtils.logTag(BitmapCache.this);
                        bitmap = loadBitmap(key, true);
                    }
                    else if (bitmap == null)
                    {
                        return;
                    }
                    final Bitmap result = bitmap;
                    MainHandler.getInstance().post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            if (result != null)
                            {
                                callback.onLoaded(result);
                            }
                        }
                    });
                }
                catch (Throwable t)
                {
                    LogUtils.logErrorWithThrowable(BitmapCache.this, "asyncGetBitmap failed: "
                        + key, t);
                }
            }
        });
    }

    /**
     * 向内存缓存中存入一张 bitmap。
     *
     * @param key 键
     * @param bitmap 图像
     */
    public final void putBitmap(String key, Bitmap bitmap)
    {
        // A null bitmap is ignored, so a null is never stored.
        if (bitmap == null)
        {
            return;
        }
        // Locking keeps this write from interleaving with a load or removal of the same key.
        lockKey(key);
        try
        {
            memoryCache.put(key, bitmap);
        }
        finally
        {
            unlockKey(key);
        }
    }

    /**
     * 向磁盘缓存中存入一张 bitmap。
     *
     * @param key 键
     * @param bmp 图像
     */
    public final void putDiskBitmap(String key, Bitmap bmp)
    {
        if (bmp == null)
        {
            return;
        }
        // Disk-only write under the key lock; an IOException is logged and not passed on.
        lockKey(key);
        try
        {
            diskCache.saveToDisk(key, bmp);
        }
        catch (IOException e)
        {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        finally
        {
            unlockKey(key);
        }
    }

    /**
     * 将 Bitmap 存入内存缓存及磁盘缓存中。
     *
     * @param key 键值
     */
    public final void putMemoryAndDisk(String key, Bitmap bmp)
    {
        if (bmp == null)
        {
            return;
        }
        lockKey(key);
        try
        {
            memoryCache.put(key, bmp);
            try
            {
                diskCache.saveToDisk(key, bmp);
            }
            catch (IOException e)
            {
                LogUtils.logErrorWithThrowable(this, "", e);
            }
        }
        finally
        {
            unlockKey(key);
        }
    }

    /** 删除 bitmap */
    public final void removeBitmap(final String uri)
    {
        if (StringUtils.isBlank(uri))
        {
            return;
        }
        lockKey(uri);
        try
        {
            // The bitmap is recycled before it is removed, so any code still holding that Bitmap
            // object sees it recycled; getCachedBitmap treats such a bitmap as a miss.
            Bitmap bmp = memoryCache.get(uri);
            if (bmp != null)
            {
                if (!bmp.isRecycled())
                {
                    bmp.recycle();
                }
            }
            memoryCache.remove(uri);
            // The disk file goes too, so later reads cannot bring back the removed image.
            diskCache.deleteFromDisk(uri);
        }
        finally
        {
            unlockKey(uri);
        }
    }

    /**
     * 主动清理内存
     */
    public static void clearMemory()
    {
        // Takes no key lock and recycles nothing; the cleared bitmaps stay usable by anyone still
        // holding them.
        memoryCache.clear();
    }

    /**
     * 锁定 key
     */
    private void lockKey(String key)
    {
        // Not reentrant: a thread that locks a key it already holds waits on itself. notifyAll
        // wakes every waiter, and each waiter checks again whether its own key is free. An
        // interrupt is swallowed and the wait goes on.
        synchronized (loadingKeys)
        {
            while (loadingKeys.contains(key))
            {
                try
                {
                    loadingKeys.wait();
                }
                catch (InterruptedException e)
                {
                    // empty
                }
            }
            loadingKeys.add(key);
        }
    }

    /**
     * 对 key 解锁
     */
    private void unlockKey(String key)
    {
        synchronized (loadingKeys)
        {
            // Removing the key and then notifying all waiters lets any thread blocked in lockKey
            // check its key again.
            loadingKeys.remove(key);
            loadingKeys.notifyAll();
        }
    }

    /**
     * 是否已缓存
     */
    public final boolean isOnDisk(final String url)
    {
        // Checks only that the mapped file exists, not that it decodes.
        return diskCache.getFile(url).exists();
    }
}
