/*
 * Receives a bitmap loaded for an ImageBlock, stores it on the block and requests a redraw,
 * flagging whether the size differs from the declared one.
 */
package unnamed;

import android.graphics.Bitmap;

final class ImageLoadCallback implements BitmapCallback {
    final ImageBlock owner;

    ImageLoadCallback(ImageBlock imageBlock) {
        this.owner = imageBlock;
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {
        // A null result leaves the block unchanged and triggers no redraw.
        if (bitmap != null) {
            owner.bitmap = bitmap;
            // A difference of more than 1 px in either dimension counts as a size change: declared
            // 100 by 50 loaded as 101 by 50 does not count, but 103 by 50 does.
            boolean sizeChanged = Math.abs(bitmap.getWidth() - owner.getSourceWidth()) > 1 || Math.abs(bitmap.getHeight() - owner.getSourceHeight()) > 1;
            if (sizeChanged) {
                String.format("(%d, %d) -> (%d, %d)", owner.getSourceWidth(), owner.getSourceHeight(), bitmap.getWidth(), bitmap.getHeight());
                LogUtils.logTag("ubb");
            }
            owner.callback.requestRedraw(sizeChanged);
        }
    }
}
