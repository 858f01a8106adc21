/*
 * Image row that uploads its item views and tracks their upload state. A single upload uses a
 * SingleImageUploadTask, while retryFailed gathers every item still in NONE into one
 * BatchImageUploadTask. The uploading flag, the items list and the listener are shared with those
 * tasks, which update item status and call back into this layout. A listener must therefore be set
 * before any upload starts.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.io.IOException;
import java.io.InputStream;

public final class ImageUploadLayout extends ImageRowLayout {
    /**
     * True while a batch retry is in flight; retryFailed sets it and the tasks' onFinish clears
     * it.
     */
    boolean uploading;
    UploadListener listener;
    // 图片点击监听
    private ImageClickHandler delegate = new ItemClickDelegate(this);
    private String key;

    public ImageUploadLayout(FbActivity activity, LinearLayout itemContainer, String key) {
        super(activity, itemContainer);
        this.key = key;
    }

    @Override
    public final UploadImageItemView addImage(int width, int height) {
        UploadImageItemView item = super.addImage(width, height);
        item.setDelegate(delegate);
        return item;
    }

    public final void uploadItem(UploadImageItemView item) {
        // With no connection the item is left untouched and only a toast is shown.
        if (!DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(R.string.tip_image_upload_network_unavailable);
            return;
        }
        UploadImageApi api = new SingleImageUploadTask(this, key);
        // The image is queued before call, because the task sends what was added to it.
        doUpload(api, item);
        api.call(getActivity());
    }

    public final void retryFailed() {
        if (!DeviceUtils.isNetworkConnected()) {
            ToastUtils.showToast(R.string.tip_image_upload_network_unavailable);
        } else if (uploading || isAllUploaded()) {  // 正在重传或已全部上传时不处理
        } else {
            LogUtils.logError(this, "reload");
            // Raised before items are queued, and lowered again below if none qualifies.
            uploading = true;
            UploadImageApi api = new BatchImageUploadTask(this, key);
            boolean hasFailedItem = false;
            for (int i = 0; i < items.size(); i++) {
                UploadImageItemView item = items.get(i);
                // Only NONE items qualify; items already uploading or uploaded are skipped.
                if (item.isNotUploaded()) {
                    hasFailedItem = true;
                    String message = "upload failed image " + i;
                    LogUtils.logTag(this);
                    doUpload(api, item);
                }
            }
            // Skips the request when no item was in NONE and clears the uploading flag.
            if (hasFailedItem) {
                api.call(getActivity());
            } else {
                uploading = false;
            }
        }
    }

    /**
     * 把图片转换成流，准备上传。
     */
    private void doUpload(UploadImageApi api, UploadImageItemView item) {
        // The item is marked uploading even if reading the bitmap then fails. In that case the
        // IOException is only logged and no stream is added.
        item.showUploading();
        try {
            Bitmap bitmap = ImageUtils.loadBitmap(item.getUri());
            InputStream stream = FileCacheUtils.compressBitmapToStream(getActivity(), bitmap);
            api.addImage(item.getUri(), stream);
        } catch (IOException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
    }

    /**
     * An empty items list counts as all uploaded.
     */
    public final boolean isAllUploaded() {
        for (UploadImageItemView item : items) {
            if (!item.isUploaded()) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasUploading() {
        // True if any item is mid-upload; an empty list gives false.
        for (UploadImageItemView item : items) {
            if (item.isUploading()) {
                return true;
            }
        }
        return false;
    }

    public final void setListener(UploadListener listener) {
        this.listener = listener;
    }

}
