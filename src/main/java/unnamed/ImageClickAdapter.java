package unnamed;

import android.app.Activity;

import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryData;

final class ImageClickAdapter implements ImageClickHandler {
  final SolutionNoteView owner;

  ImageClickAdapter(SolutionNoteView owner) {
    this.owner = owner;
  }

  @Override
  public final void onItemClick(BaseImageView item) {
    // Every child of imageContainer is cast to UploadImageItemView. If the clicked item is not
    // found, the gallery opens at index 0.
    ImageGalleryData data = new ImageGalleryData(owner.imageContainer.getChildCount());
    int index = 0;
    for (int i = 0; i < owner.imageContainer.getChildCount(); ++i) {
      UploadImageItemView _item = (UploadImageItemView) owner.imageContainer.getChildAt(i);
      data.addItem(_item.getData());
      if (_item == item)
        index = i;
    }
    data.setIndex(index);
    IntentLaunchers.openImageGallery((Activity) owner.getContext(), data, true, false, true);
  }
}
