package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.vallenix.android.common.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

public abstract class ImageUtils {

    /** The value kept within 0 .. length - 1. */
    public static int clampIndex(int value, int length) {
        // Length 0 gives 0, which is no valid index; value 7 with length 5 gives 4.
        return Math.max(0, Math.min(value, length - 1));
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The bitmap scaled down, keeping its aspect ratio, to fit in maxWidth x maxHeight. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio fits both sides: 4000x3000 into 1000x1000 gives 0.25, so 1000x750.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        // Never scales up; the same bitmap is returned, not a copy.
        if (scale >= 1) {
            return bitmap;
        }
        // Each side is kept at least 1 px; the source bitmap is left to the caller.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap loadBitmap(Uri uri) throws IOException {
        return decode(uri, null);
    }

    /**
     * Decodes the image subsampled to about width x height, never below it; with fit, it is then
     * scaled down to fit in width x height (a size of 0 or less leaves that side free).
     */
    public static Bitmap loadBitmapSized(Uri uri, int width, int height, boolean fit) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size; no pixels are allocated and decode returns null.
        options.inJustDecodeBounds = true;
        decode(uri, options);
        int sample = 1;
        // Doubles while both sides stay at or above the target: 4000x3000 for 1000x1000 gives 2
        // (2000x1500), not 4 (1000x750). The max with 1 stops the loop for sizes of 0 or less,
        // where >= 0 would always hold.
        while (options.outWidth / (sample * 2) >= Math.max(width, 1)
                && options.outHeight / (sample * 2) >= Math.max(height, 1)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(uri, options);
        // Null here means the stream held no image the platform can decode.
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        // MAX_VALUE leaves that side unbounded, so only the other side limits the scale.
        return fit ? scaleBitmap(bitmap, width > 0 ? width : Integer.MAX_VALUE,
                height > 0 ? height : Integer.MAX_VALUE) : bitmap;
    }

    /** As loadBitmapSized; with crop, the middle width x height part is kept. */
    public static Bitmap decodeUriBitmap(Uri uri, int width, int height, boolean fit, boolean crop) throws IOException {
        // Fit is off when cropping, since the crop scales to the exact size itself.
        Bitmap bitmap = loadBitmapSized(uri, width, height, fit && !crop);
        if (!crop) {
            return bitmap;
        }
        // The larger ratio makes the cut cover the target: 2000x1500 to 1000x1000 gives 0.667, so
        // w = h = 1500, cut from x 250.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.min(bitmap.getWidth(), Math.round(width / scale));
        int h = Math.min(bitmap.getHeight(), Math.round(height / scale));
        Bitmap part = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        return Bitmap.createScaledBitmap(part, width, height, true);
    }

    /**
     * A new stream on every call, since each decode consumes its stream.
     */
    private static Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        ContentResolver resolver = BaseApplication.getAppContext().getContentResolver();
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            // openInputStream can return null; it becomes an IOException so callers see one
            // failure type.
            throw new IOException("cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // Closed even when decoding throws.
            in.close();
        }
    }
}
