package unnamed;

/**
 * AvatarDialog listener for screens that call the choices choose picture and take picture.
 */
public abstract class AvatarPickListener implements AvatarListener {
    public abstract void onChoosePicture();

    public abstract void onTakePicture();

    /**
     * Capture goes to onTakePicture, gallery to onChoosePicture.
     */
    @Override
    public void onCapture() {
        onTakePicture();
    }

    @Override
    public void onGallery() {
        onChoosePicture();
    }
}
