package unnamed;

/**
 * Told when an image item view is tapped.
 */
public interface ImageClickHandler {
    /**
     * Gets the tapped item itself, so the handler can find its position.
     */
    void onItemClick(BaseImageView item);
}
