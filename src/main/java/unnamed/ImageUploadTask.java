/*
 * Uploads image answers for one UploadImageAnswerList and reports back to it, naming
 * AddingLoadingDialog as its loading dialog. On success it shows a toast and passes the first
 * returned ImageMeta, together with getUri(0), to addUploadedImage. On failure it logs the error
 * against the owner and shows a toast.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.s.data.addon.ImageMeta;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ImageUploadTask extends UploadImageApi {
    final UploadImageAnswerList owner;

    public ImageUploadTask(UploadImageAnswerList owner, String sourceKey) {
        super(sourceKey);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(ImageMeta[] data) {
        ImageMeta[] response = (ImageMeta[]) data;
        ToastUtils.showToast(R.string.exercise_image_answer_uploaded);
        // An empty response still shows the success toast but adds nothing.
        if (response.length > 0) {
            UploadImageAnswerList.addUploadedImage(this.owner, getUri(0), response[0]);
        }
    }

    @Override
    protected final Class<? extends ILoadingDialog> getLoadingDialogClass() {
        // The cast goes through the raw Class to satisfy the wildcard return type.
        return (Class<? extends ILoadingDialog>) (Class) AddingLoadingDialog.class;
    }

    @Override
    protected final void onFailed(ApiException e) {
        super.onFailed(e);
        LogUtils.logErrorWithThrowable(this.owner, "", e);
        ToastUtils.showToast(R.string.exercise_image_answer_upload_failed);
    }
}
