/*
 * Alert dialog whose only change is a fixed prompt asking the user to confirm going back.
 */
package unnamed;

public class ConfirmBackDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return "确定要返回吗？";
    }
}
