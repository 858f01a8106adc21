/*
 * Bridges stroke recognition back into a gallery image fragment: recognized strokes go onto its
 * touch image, and the comment is read from the activity hosting the fragment.
 */
package unnamed;

import com.vallenix.android.s.homework.Comment;

final class CommentStrokeCallback implements StrokeCallback {
    final GalleryImageFragment fragment;

    CommentStrokeCallback(GalleryImageFragment galleryImageFragment) {
        fragment = galleryImageFragment;
    }

    @Override
    public final void onStrokeResult(StrokeResult strokeResult) {
        if (strokeResult != null) {
            fragment.touchImage.setStrokes(strokeResult.strokes);
        }
    }

    @Override
    public final Comment getComment() {
        return ((GalleryHost) fragment.getActivity()).getComment();
    }
}
