/*
 * Alert for leaving after the study stage was changed, with literal description and positive
 * labels.
 */
package unnamed;

public class StageChangedExitDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return "学习阶段已修改，不保存？";
    }

    @Override
    protected final String getPositiveText() {
        return "不保存";
    }
}
