/*
 * Turns an SVG string loaded for a comment scratch into stroke paths and passes them to the
 * recognizer's callback. StrokeRecognizer builds this callback with the target width as scale. An
 * empty parse result makes no call.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 笔迹识别回调
 */
public final class StrokeResultCallback implements ResultCallback {
    final float scale;
    final float offset;
    final StrokeRecognizer recognizer;

    public StrokeResultCallback(StrokeRecognizer recognizer, float scale, float offset) {
        this.recognizer = recognizer;
        this.scale = scale;
        this.offset = offset;
    }

    @Override
    public final void onResult(Object result) {
        String svg = (String) result;
        float scale = this.scale;
        float offset = this.offset;
        final List<List<float[]>> paths = ScratchUtils.parseSvgPaths(svg, scale);
        if (!CollectionUtils.isEmpty(paths)) {
            StrokeResult strokeResult = new StrokeResult();
            strokeResult.originalStrokes = paths;
            // strokes gets its own LinkedList copy of the outer list, so adding or removing paths
            // there leaves originalStrokes intact. The inner point lists are still shared.
            strokeResult.strokes = new LinkedList(paths);
            strokeResult.strokeCount = paths.size();
            recognizer.callback.onStrokeResult(strokeResult);
        }
    }
}
