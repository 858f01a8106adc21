package unnamed;

import com.vallenix.android.s.homework.Comment;

/**
 * 笔迹识别
 *
 */
public final class StrokeRecognizer {
    /**
     * 笔迹读取
     */
    public SvgBatchLoader strokeStore = new SvgBatchLoader();

    /**
     * 笔迹识别回调
     */
    public StrokeCallback callback;

    /**
     * Loads the comment's scratch of the image (the scratch url the comment keeps under the image
     * id) and hands its strokes, scaled to width, to the callback; no scratch gives no call.
     */
    public final void loadScratches(String imageId, float width, float height) {
        Comment comment = callback.getComment();
        String url = comment == null || comment.getScratches() == null ? null : comment.getScratches().get(imageId);
        if (!StringUtils.isBlank(url)) {
            strokeStore.loadSvg(url, new StrokeResultCallback(this, width, height));
        }
    }
}
