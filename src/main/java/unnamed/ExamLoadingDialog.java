/*
 * Loading screen whose only change is a fixed message saying exam information is loading.
 */
package unnamed;

public class ExamLoadingDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return "正在加载考试信息";
    }
}
