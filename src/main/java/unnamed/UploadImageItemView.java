/*
 * Image cell for upload lists that shows a local or remote picture and its upload progress. Upload
 * state lives in the wrapped gallery item's status (NONE, UPLOADING, UPLOADED). showUploading,
 * onUploadSuccess and resetStatus move that status and switch the progress bar and uploaded icon
 * to match. initAttributes inflates the layout, wires clicks to the delegate and creates a default
 * NONE item.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.gaokao.shensoiagpwioqetwt.R;

public class UploadImageItemView extends BaseImageView {
    @ViewId(id = R.id.progress_bar) private View progressBar;
    @ViewId(id = R.id.image_uploaded) private ImageView uploadedIcon;
    @ViewId(id = R.id.async_image) protected AsyncImageView asyncImage;

    public UploadImageItemView(Context context) {
        this(context, true);
    }

    /**
     * The constructor uses asyncImage right after super, so it depends on the injection done in
     * initAttributes. isClickable only affects the image view; the click listener stays attached.
     */
    public UploadImageItemView(Context context, boolean isClickable) {
        super(context);
        asyncImage.setClickable(isClickable);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_upload_image, this, true);
        ViewInjector.injectViews(this, this);

        asyncImage.setOnClickListener(new ItemClickListener(this));
        asyncImage.setAdjustViewBounds(true);
        asyncImage.resetLoadState();
        // A fresh item starts in NONE with the uploaded icon enabled; bindItem replaces it.
        item = new ImageGalleryActivity.ImageGalleryItem();
        item.setStatus(ImageGalleryActivity.ImageGalleryItem.Status.NONE);
        item.setShowUploadedIcon(true);
    }

    public final void bindItem(ImageGalleryActivity.ImageGalleryItem item, int width, int height) {
        this.item = item;
        // A non-empty URI string means a local image. Otherwise the image is loaded as remote, and
        // setRemoteImage always marks it uploaded.
        if (!TextUtils.isEmpty(item.getUriString())) {
            setLocalImage(item.getUriString(), width, height);
        } else {
            setRemoteImage(item.getImageId(), item.getBaseUrl(), width, height);
        }
        // Local items that already carry UPLOADED status show the uploaded icon as well.
        if (item.getStatus() == ImageGalleryActivity.ImageGalleryItem.Status.UPLOADED) {
            onUploadSuccess(item.getImageId());
        }
    }

    public final void setLocalImage(String address, int width, int height) {
        item.setUriString(address);
        Uri uri = Uri.parse(address);
        // The preview URL is whatever loadLocalImage returns for the requested size.
        String imageUrl = asyncImage.loadLocalImage(uri, width, height);
        item.setPreviewUrl(imageUrl);
    }

    public final void setRemoteImage(String imageId, String baseUrl, int width, int height) {
        item.setImageId(imageId);
        item.setBaseUrl(baseUrl);
        String imageUrl = ApiUrls.getProcessedImageUrl(baseUrl, width, height, false);
        asyncImage.loadImage(imageUrl);
        item.setPreviewUrl(imageUrl);
        // A remote image already exists on the server, so it goes straight to UPLOADED with its
        // id.
        onUploadSuccess(imageId);
    }

    public ImageView getImageView() {
        return asyncImage;
    }

    public void setImageLoadedCallback(StateCallback callback) {
        asyncImage.setImageLoadedCallback(callback);
    }

    public void setShowUploadedIcon(boolean isShow) {
        item.setShowUploadedIcon(isShow);
    }

    public final boolean isUploaded() {
        return item.getStatus() == ImageGalleryActivity.ImageGalleryItem.Status.UPLOADED;
    }

    public final boolean isUploading() {
        return item.getStatus() == ImageGalleryActivity.ImageGalleryItem.Status.UPLOADING;
    }

    public final boolean isNotUploaded() {
        return item.getStatus() == ImageGalleryActivity.ImageGalleryItem.Status.NONE;
    }

    public final void onUploadSuccess(String imageId) {
        item.setStatus(ImageGalleryActivity.ImageGalleryItem.Status.UPLOADED);
        // With the icon turned off only the status and id change, and both views are left as they
        // were.
        if (item.isShowUploadedIcon()) {
            progressBar.setVisibility(View.GONE);
            uploadedIcon.setVisibility(View.VISIBLE);
        }
        item.setImageId(imageId);
    }

    public final void showUploading() {
        item.setStatus(ImageGalleryActivity.ImageGalleryItem.Status.UPLOADING);
        // Only the progress bar is shown; the uploaded icon keeps its current visibility.
        progressBar.setVisibility(VISIBLE);
    }

    public final void resetStatus() {
        // Back to NONE, which makes the item eligible for the layout's retryFailed.
        item.setStatus(ImageGalleryActivity.ImageGalleryItem.Status.NONE);
        progressBar.setVisibility(GONE);
        uploadedIcon.setVisibility(GONE);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().setImageResource(uploadedIcon, R.drawable.icon_upload_success);
    }
}
