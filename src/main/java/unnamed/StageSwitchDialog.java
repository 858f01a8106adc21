/*
 * Confirmation for switching study stage, with a literal title, description and positive and
 * negative labels.
 */
package unnamed;

public class StageSwitchDialog extends CommonAlertDialog {
    @Override
    protected final String getTitle() {
        return "切换学习阶段";
    }

    @Override
    protected final String getDescription() {
        return "首次切换到其他学习阶段可能需要完善部分信息";
    }

    @Override
    protected final String getPositiveText() {
        return "确定";
    }

    @Override
    protected final String getNegativeText() {
        return "取消";
    }
}
