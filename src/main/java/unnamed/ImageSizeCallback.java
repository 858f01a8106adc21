/*
 * Resizes a note image once it has loaded: it swaps the placeholder sizing set by SolutionNoteView
 * for centered display capped at the given bounds.
 */
package unnamed;

import android.widget.ImageView;

final class ImageSizeCallback implements StateCallback {
  final SolutionNoteView owner;
  private ImageView imageView;
  private int maxWidth;
  private int maxHeight;

  ImageSizeCallback(SolutionNoteView owner, ImageView imageView, int maxWidth, int maxHeight) {
    this.owner = owner;
    this.imageView = imageView;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  @Override
  public final void onStateChanged(boolean isLoaded) {
    // A not-loaded state leaves the FIT_XY placeholder settings untouched.
    if (isLoaded) {
      imageView.setScaleType(ImageView.ScaleType.CENTER);
      imageView.setAdjustViewBounds(true);
      imageView.setMaxWidth(maxWidth);
      imageView.setMaxHeight(maxHeight);
    }
  }
}
