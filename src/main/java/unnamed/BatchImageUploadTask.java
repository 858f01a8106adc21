package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.s.data.addon.ImageMeta;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 上传多张图片
 */
final class BatchImageUploadTask extends UploadImageApi {
    final ImageUploadLayout owner;

    BatchImageUploadTask(ImageUploadLayout owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    protected final void onResult(Object result) {
        ImageMeta[] listResult = (ImageMeta[]) result;
        // Assumes the result array is no longer than the request's URI list.
        for (int i = 0; i < listResult.length; i++) {
            for (UploadImageItemView item : owner.items) {
                if (getUri(i).equals(item.getUri())) {
                    item.onUploadSuccess(listResult[i].getImageId());
                }
            }
            // Same cache pre-fill as the single upload, once per returned image.
            try {
                String thumbUrlTemplate;
                Bitmap bitmap;
                AppPreferences.getInstance();
                int padding = AppPreferences.getScreenWidth() - owner.imageMargin * 2;
                thumbUrlTemplate = ApiUrls.getApeUserImageUrl(listResult[i].getImageId());
                String thumbUrl = ApiUrls.getProcessedImageUrl(thumbUrlTemplate, padding, 0, false);
                bitmap = ImageUtils.loadBitmapSized(getUri(i), padding, 2048, true);
                SvgBitmapCache.getInstance().putBitmap(thumbUrl, bitmap);
                String normalUrl = ApiUrls.getProcessedImageUrl(thumbUrlTemplate, owner.calcImageWidth(),
                        owner.calcImageWidth(), false);
                bitmap = ImageUtils.loadBitmapSized(getUri(i), owner.calcImageWidth(), owner.calcImageWidth(),
                        false);
                SvgBitmapCache.getInstance().putBitmap(normalUrl, bitmap);
            } catch (Throwable t) {
                LogUtils.logErrorWithThrowable(owner, "", t);
            }
        }
    }

    @Override
    protected final boolean onOutOfMemory() {
        reportAllFailures();
        ToastUtils.showToast(R.string.tip_image_upload_out_of_memory);
        return true;
    }

    /**
     * Failed items are reset to NONE and then retried, but the retry is skipped while uploading is
     * still true.
     */
    @Override
    protected final void onError(ApiException e) {
        super.onError(e);
        reportAllFailures();
        owner.retryFailed();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        owner.listener.onUploadStart();
    }

    /**
     * Clears the flag set in retryFailed, allowing later retries.
     */
    @Override
    protected final void onFinish() {
        super.onFinish();
        owner.listener.onUploadEnd();
        owner.uploading = false;
    }

    /**
     * Every URI in the request goes back to NONE so it can be retried.
     */
    private void reportAllFailures() {
        for (int i = 0; i < uris.size(); i++) {
            for (UploadImageItemView item : owner.items) {
                if (getUri(i).equals(item.getUri())) {
                    item.resetStatus();
                }
            }
        }
    }
}
