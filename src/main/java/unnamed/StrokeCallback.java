package unnamed;

import com.vallenix.android.s.homework.Comment;

/**
 * @description 笔迹识别回调
 */
public interface StrokeCallback {
    /**
     * 识别
     *
     * @param strokeResult 识别结果
     */
    void onStrokeResult(StrokeResult strokeResult);

    /**
     * 评论
     *
     * @return 评论
     */
    Comment getComment();
}
