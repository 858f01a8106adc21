/*
 * Keeps the image answers of a question as a vertical list of UploadImageItem views, added either
 * from server data or after an upload. uploadImage compresses the picture and sends it through
 * ImageUploadTask, whose success path calls addUploadedImage. That method decodes the local file,
 * caches the bitmap, appends a view and reports the upload to answerListener. The shared
 * ItemDelegate opens the gallery at the tapped image, and on delete only forwards the image id to
 * answerListener; the view stays in the list here.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.vallenix.android.s.data.addon.ImageMeta;
import com.vallenix.android.s.data.question.ImageAnswer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class UploadImageAnswerList extends ImageAnswerList<UploadImageItem> {
    /**
     * Passed to each item's setImage, where it decides whether the delete button appears, and to
     * the gallery.
     */
    boolean editable;
    /**
     * May be null; ItemDelegate checks it before each use.
     */
    public ImageAnswerCallback answerListener;
    public String sourceKey;
    /**
     * One delegate shared by every item view this list adds.
     */
    private ImageItemListener itemDelegate;

    class ItemDelegate implements ImageItemListener {
        ItemDelegate() {
        }

        @Override
        public final void onItemClick(BaseImageView imageView) {
            ImageGalleryActivity.ImageGalleryData data = UploadImageAnswerList.this.buildGalleryData();
            // Items and gallery data share one order, so indexOf gives the tapped view's gallery
            // index.
            data.setIndex(UploadImageAnswerList.this.items.indexOf(imageView));
            IntentLaunchers.openImageGalleryWithComment(UploadImageAnswerList.this.getActivity(), data, UploadImageAnswerList.this.answerListener != null ? UploadImageAnswerList.this.answerListener.getComment() : null, false, UploadImageAnswerList.this.editable, false, true);
            if (imageView.hasDoodle()) {
                FrogLogger.getInstance().logClick("HomeworkSolution", "doodle");
            }
        }

        @Override
        public final void onDelete(UploadImageItem Item) {
            // Views no longer in items, such as after clear, are ignored.
            if (UploadImageAnswerList.this.items.indexOf(Item) >= 0 && UploadImageAnswerList.this.answerListener != null) {
                UploadImageAnswerList.this.answerListener.onDelete(Item.getImageId());
            }
        }
    }

    static void addUploadedImage(UploadImageAnswerList owner, Uri uri, ImageMeta meta) {
        try {
            int maxWidth = ConfigBase.maxImageWidth;
            String normalUrl = ApiUrls.getApeUserImageUrl(meta.getImageId());
            // Decodes the local file within maxImageWidth and the server's height, then caches it
            // under a URL built from the decoded size.
            Bitmap bitmap = ImageUtils.loadBitmapSized(uri, maxWidth, meta.getHeight(), true);
            String sizedUrl = ApiUrls.getUnsizedImageUrl(normalUrl, bitmap.getWidth(), bitmap.getHeight());
            SvgBitmapCache.getInstance().putBitmap(sizedUrl, bitmap);
            // The view is shown at the decoded bitmap's size, then the listener gets the server's
            // metadata.
            owner.addImageView(bitmap.getWidth(), bitmap.getHeight()).setImage(meta.getImageId(), normalUrl, bitmap.getWidth(), bitmap.getHeight(), owner.editable);
            owner.answerListener.onUploaded(meta.getImageId(), meta.getHeight(), meta.getWidth(), meta.getSize());
        } catch (Throwable e) {
            LogUtils.logErrorWithThrowable(owner, "", e);
        }
    }

    public UploadImageAnswerList(FbActivity activity, LinearLayout container, String sourceKey, boolean isEditable) {
        super(activity, container);
        this.itemDelegate = new ItemDelegate();
        this.sourceKey = sourceKey;
        this.editable = isEditable;
    }

    /**
     * Uploads the picture at uri; once the server has it, it shows in the list and the listener
     * hears of it.
     */
    public final void uploadImage(Uri uri) throws IOException {
        ImageUploadTask task = new ImageUploadTask(this, sourceKey);
        // The bitmap is loaded and compressed before the request; an IOException there reaches the
        // caller and no request is sent.
        task.addImage(uri, FileCacheUtils.compressBitmapToStream(activity, ImageUtils.loadBitmap(uri)));
        task.call(activity);
    }

    private UploadImageItem addItemView(ImageAnswer.ImageItem imageItem) {
        return addImageView(imageItem.getWidth(), imageItem.getHeight());
    }

    private UploadImageItem addImageView(int width, int height) {
        UploadImageItem imageItem = new UploadImageItem(getActivity());
        // Images wider than the container are scaled to its width, keeping their aspect ratio:
        // 1200x800 in a 600 px container becomes 600x400. Narrower images keep their size.
        if (width > this.container.getWidth()) {
            int modifyHeight = Math.round(this.container.getWidth() * height * 1.0f / width);
            int modifyWidth = this.container.getWidth();
            height = modifyHeight;
            width = modifyWidth;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.setMargins(0, ConfigBase.imageMargin, 0, 0);
        this.container.addView(imageItem, lp);
        this.items.add(imageItem);
        // setImage later switches to FIT_XY while loading, and the load callback sets FIT_CENTER
        // again.
        imageItem.getImageView().setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageItem.setDelegate(this.itemDelegate);
        return imageItem;
    }

    public final void addImages(List<ImageAnswer.ImageItem> itemList) {
        for (ImageAnswer.ImageItem item : itemList) {
            addItemView(item).setImage(item.getImageId(), ApiUrls.getApeUserImageUrl(item.getImageId()), item.getWidth(), item.getHeight(), this.editable);
        }
    }

    public final void addImagesWithText(List<ImageAnswer.ImageItem> itemList, Map<String, String> map) {
        for (ImageAnswer.ImageItem item : itemList) {
            UploadImageItem imageView = addItemView(item);
            imageView.setImage(item.getImageId(), ApiUrls.getApeUserImageUrl(item.getImageId()), item.getWidth(), item.getHeight(), this.editable);
            // map keys are image ids and values scratch URLs; a null map or a missing id leaves
            // that image without a scratch overlay.
            if (map != null && map.containsKey(item.getImageId())) {
                imageView.loadScratchData(map.get(item.getImageId()));
            }
        }
    }
}
