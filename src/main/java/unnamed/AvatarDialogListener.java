package unnamed;

/**
 * AvatarDialog listener for screens that call the choices gallery click and capture click.
 */
public abstract class AvatarDialogListener implements AvatarListener {
    public abstract void onGalleryClick();

    public abstract void onCaptureClick();

    /**
     * Capture goes to onCaptureClick, gallery to onGalleryClick.
     */
    @Override
    public void onCapture() {
        onCaptureClick();
    }

    @Override
    public void onGallery() {
        onGalleryClick();
    }
}
