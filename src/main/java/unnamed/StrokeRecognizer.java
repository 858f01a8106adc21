package unnamed;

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
}
