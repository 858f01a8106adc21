/*
 * Click handler installed on upload items. When no item is uploading, it opens the image gallery
 * built from the owner layout's data, positioned at the clicked item's index in the owner's list.
 */
package unnamed;

import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;

final class ItemClickDelegate implements ImageClickHandler {
    final ImageUploadLayout owner;

    ItemClickDelegate(ImageUploadLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(BaseImageView item) {
        // 图片上传中时不打开图库
        if (!owner.hasUploading()) {
            ImageGalleryActivity.ImageGalleryData data = owner.buildGalleryData();
            data.setIndex(owner.items.indexOf(item));
            IntentLaunchers.openImageGallery(owner.getActivity(), data, false, true, false);
        }
    }
}
