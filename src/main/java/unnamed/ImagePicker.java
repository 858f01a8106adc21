package unnamed;

import android.widget.LinearLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;

/**
 * The row of pictures picked for a feedback (uploaded with it later); tapping one opens them in
 * the gallery, where they can be deleted.
 */
public final class ImagePicker extends ImageRowLayout {
    private final ImageClickHandler delegate = new ImageClickHandler() {
        @Override
        public void onItemClick(BaseImageView item) {
            ImageGalleryActivity.ImageGalleryData data = buildGalleryData();
            // Position of the tapped item in items; indexOf gives -1 once it was removed.
            data.setIndex(items.indexOf(item));
            IntentLaunchers.openImageGallery(getActivity(), data, false, true, false);
        }
    };

    public ImagePicker(FbActivity activity, LinearLayout container) {
        super(activity, container);
    }

    @Override
    public UploadImageItemView addImage(int width, int height) {
        UploadImageItemView item = super.addImage(width, height);
        // Every added item gets the one shared handler, so any tap opens the gallery.
        item.setDelegate(delegate);
        return item;
    }
}
