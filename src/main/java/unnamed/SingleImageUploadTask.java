package unnamed;

import android.graphics.Bitmap;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.s.data.addon.ImageMeta;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 上传单张图片
 */
final class SingleImageUploadTask extends UploadImageApi {
    final ImageUploadLayout owner;

    SingleImageUploadTask(ImageUploadLayout owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    protected final void onResult(Object result) {
        ImageMeta[] listResult = (ImageMeta[]) result;
        // An empty result leaves the item UPLOADING.
        if (listResult.length > 0) {
            for (UploadImageItemView item : owner.items) {
                // Matches by URI, so every item sharing this URI is marked uploaded.
                if (getUri(0).equals(item.getUri())) {
                    item.onUploadSuccess(listResult[0].getImageId());
                }
            }
            // Pre-fills the bitmap cache under the processed URLs for the full-width and
            // square-thumbnail sizes, so they can be shown without downloading; failures here only
            // log.
            try {
                String thumbUrlTemplate;
                Bitmap bitmap;
                AppPreferences.getInstance();
                // Full content width: screen width minus the margin on both sides, e.g. 1080 -
                // 2*30 = 1020.
                int padding = AppPreferences.getScreenWidth() - owner.imageMargin * 2;
                thumbUrlTemplate = ApiUrls.getApeUserImageUrl(listResult[0].getImageId());
                String thumbUrl = ApiUrls.getProcessedImageUrl(thumbUrlTemplate, padding, 0, false);
                bitmap = ImageUtils.loadBitmapSized(getUri(0), padding, 2048, true);
                SvgBitmapCache.getInstance().putBitmap(thumbUrl, bitmap);
                String normalUrl = ApiUrls.getProcessedImageUrl(thumbUrlTemplate, owner.calcImageWidth(),
                        owner.calcImageWidth(), false);
                bitmap = ImageUtils.loadBitmapSized(getUri(0), owner.calcImageWidth(), owner.calcImageWidth(),
                        false);
                SvgBitmapCache.getInstance().putBitmap(normalUrl, bitmap);
            } catch (Throwable t) {
                LogUtils.logErrorWithThrowable(owner, "", t);
            }
        }
    }

    @Override
    protected final boolean onOutOfMemory() {
        reportFailure();
        ToastUtils.showToast(R.string.tip_image_upload_out_of_memory);
        return true;
    }

    @Override
    protected final void onError(ApiException e) {
        super.onError(e);
        reportFailure();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        owner.listener.onUploadStart();
    }

    /**
     * If a batch retry was running, only clear its flag; otherwise a finished single upload
     * triggers a retry of any remaining NONE items.
     */
    @Override
    protected final void onFinish() {
        super.onFinish();
        owner.listener.onUploadEnd();
        if (owner.uploading) {
            owner.uploading = false;
        } else {
            owner.retryFailed();
        }
    }

    private void reportFailure() {
        for (UploadImageItemView item : owner.items) {
            if (getUri(0).equals(item.getUri())) {
                item.resetStatus();
            }
        }
    }
}
