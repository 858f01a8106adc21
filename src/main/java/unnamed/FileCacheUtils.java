/*
 * Decodes images from content URIs into bitmaps bounded by the screen height, writes bitmaps to
 * JPEG cache files and reopens them as streams, and builds string keys for drawables and cached
 * images. decodeSampledBitmap reads the image twice: first for its bounds, to choose a sample
 * size, then for the pixels, and it scales the result afterwards if it is still larger than the
 * bound.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vallenix.android.common.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCacheUtils extends ImageUtils {

    /**
     * Display height in pixels, cached after the first non-zero read; 0 means not yet read.
     */
    private static int screenHeight;

    /**
     * Double-checked lazy read; if the metrics report 0, the value is read again on the next call.
     */
    private static int getScreenHeight() {
        if (screenHeight == 0) {
            synchronized (FileCacheUtils.class) {
                if (screenHeight == 0) {
                    screenHeight = DeviceUtils.getDisplayMetrics2().heightPixels;
                }
            }
        }
        return screenHeight;
    }

    /**
     * 图片生成缩略图
     */
    public static Bitmap decodeSampledBitmap(Uri uri) throws IOException {
        // The screen height bounds both width and height; 1024 is used when it is not positive.
        int sampleHeight = getScreenHeight();
        sampleHeight = sampleHeight > 0 ? sampleHeight : 1024;
        ContentResolver contentResolver = BaseApplication.getAppContext().getContentResolver();
        InputStream inputStream = contentResolver.openInputStream(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        // Integer division already truncates. Example: a 4000x3000 image with bound 1920 gives 2
        // and 1, so sampleSize is 1; an image smaller than the bound on either side gives 0, which
        // is raised to 1.
        int widthScale = (int) Math.floor(options.outWidth / sampleHeight);
        int heightScale = (int) Math.floor(options.outHeight / sampleHeight);
        int sampleSize = Math.min(widthScale, heightScale);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;


        // The first stream was consumed and closed, so the URI is opened again for the real
        // decode.
        inputStream = contentResolver.openInputStream(uri);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        if (bitmap == null) {
            return null;
        }

        // After a full decode, outWidth and outHeight hold the decoded size, so the bitmap goes to
        // the inherited scaleBitmap only when a side still exceeds the bound.
        if (options.outHeight > sampleHeight || options.outWidth > sampleHeight) {
            bitmap = scaleBitmap(bitmap, sampleHeight, sampleHeight);
        }

        String message = "decode bitmap " + sampleHeight + "*" + sampleHeight + ": " + bitmap.getWidth() + "*" + bitmap.getHeight();
        LogUtils.logTag("FileCacheUtils");
        return bitmap;
    }

    /**
     * 压缩二进制图片
     */
    public static InputStream compressBitmapToStream(Context context, Bitmap bitmap) {
        try {
            File compressFile = CacheFileUtils.cacheFile("bitmap_compress", System.currentTimeMillis() + ".jpg");
            FileOutputStream outputStream = new FileOutputStream(compressFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            // File length in megabytes for the log; e.g. 1572864 bytes gives 1.5.
            double fileSize = compressFile.length() / 1024.0 / 1024.0;
            String message = "after compress image size is " + fileSize + "mb";
            LogUtils.logTag("FileCacheUtils");

            return context.getContentResolver().openInputStream(Uri.fromFile(compressFile));
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable("FileCacheUtils", "", e);
        }
        return null;
    }

    public static String buildDrawableUri(int drawableId) {
        return "drawableId://" + drawableId;
    }

    public static String buildCacheKey(Uri uri, int expectWidth, int expectHeight, boolean sqaure) {
        return String.format("local://%s_%d*_%d_%b", uri.toString(), expectWidth, expectHeight, sqaure);
    }

}
