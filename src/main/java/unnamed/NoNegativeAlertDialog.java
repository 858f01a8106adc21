package unnamed;

public class NoNegativeAlertDialog extends CommonAlertDialog {
    @Override
    protected final String getNegativeText() {
        return null;
    }
}
