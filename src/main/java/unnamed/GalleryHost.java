/*
 * Calls a gallery image page makes on its activity, which must implement this: reading the current
 * comment, saving an item, and deleting the image.
 */
package unnamed;

import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity.ImageGalleryItem;
import com.vallenix.android.s.homework.Comment;

public interface GalleryHost {

    Comment getComment();

    void saveImage(ImageGalleryItem imageGalleryItem);

    void deleteImage();

}
