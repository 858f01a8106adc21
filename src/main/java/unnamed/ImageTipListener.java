/*
 * Tip listener that also gets the image view once its drawable is set.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageTipListener extends TipListener {
    void onImageReady(ImageView imageView);
}
