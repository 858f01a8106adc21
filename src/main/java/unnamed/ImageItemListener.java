/*
 * Click handler that also receives delete requests from an upload image item.
 */
package unnamed;

public interface ImageItemListener extends ImageClickHandler {
    void onDelete(UploadImageItem uploadImageItem);
}
