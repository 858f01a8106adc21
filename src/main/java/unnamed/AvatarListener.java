package unnamed;

/**
 * Told by AvatarDialog which source the user picked for a new picture.
 */
public interface AvatarListener {
    /**
     * The user chose to capture a new picture.
     */
    void onCapture();

    /**
     * The user chose the gallery.
     */
    void onGallery();
}
