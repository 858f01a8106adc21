/*
 * Load callback that switches the given ImageView to center-crop scaling when loading reports
 * success; on failure the scale type stays as it was.
 */
package unnamed;

import android.widget.ImageView;

public final class ImageScaleTypeCallback implements StateCallback {
    private ImageView imageView;

    public ImageScaleTypeCallback(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onStateChanged(boolean success) {
        if (success) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
