/*
 * Alert dialog that cannot be cancelled, asking the user to pick an exam stream, with arts on the
 * positive button and science on the negative.
 */
package unnamed;

public class SubjectChoiceConfig extends CommonAlertDialog {

    @Override
    protected final String getTitle() {
        return "选择高考分科";
    }

    @Override
    protected final String getPositiveText() {
        return "文科";
    }

    @Override
    protected final String getNegativeText() {
        return "理科";
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }
}
