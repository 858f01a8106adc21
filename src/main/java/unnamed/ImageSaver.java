package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;

/**
 * Saves a shown picture to the phone's photo album: the cached file when there is one, else the
 * bitmap; a toast tells how it went.
 */
public final class ImageSaver {
    public static void saveImage(Activity activity, Bitmap bitmap, String cachedPath) {
        // A new title per save, built from the time in ms.
        String title = "image_" + System.currentTimeMillis();
        String saved = null;
        try {
            // The cached file is tried first; the bitmap only when no such file exists.
            if (cachedPath != null && new File(cachedPath).exists()) {
                saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), cachedPath, title, null);
            } else if (bitmap != null) {
                saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, null);
            }
        } catch (Exception e) {
            // Any failure ends as a null result and the failure toast.
            LogUtils.logErrorWithThrowable(activity, "", e);
        }
        // insertImage returns null on failure; with neither file nor bitmap the failure toast
        // shows as well.
        ToastUtils.showToast(saved != null ? "图片已保存到相册" : "图片保存失败");
    }
}
