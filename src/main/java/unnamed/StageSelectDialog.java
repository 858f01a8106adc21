/*
 * Asks the user to choose a study stage with the two alert buttons, positive for senior high and
 * negative for junior high, and no description. It returns false from both shouldDismissOnClick
 * and isCancelable2.
 */
package unnamed;

/**
 *
 * 学习阶段选择对话框.
 *
 */
public class StageSelectDialog extends CommonAlertDialog {

    @Override
    protected final String getTitle() {
        return "选择你的学习阶段";
    }

    @Override
    protected final String getDescription() {
        return null;
    }

    @Override
    protected final String getPositiveText() {
        return "高中";
    }

    @Override
    protected final String getNegativeText() {
        return "初中";
    }

    @Override
    protected final boolean shouldDismissOnClick() {
        return false;
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }

}
