package unnamed;

import java.util.List;

/**
 * @description 笔迹识别结果
 */
public final class StrokeResult {
    //笔迹数
    int strokeCount;

    //原笔迹路径列表
    List<List<float[]>> originalStrokes;

    //笔迹路径列表
    public List<List<float[]>> strokes;


}
