/*
 * Alert dialog whose text comes from the "message" argument and whose negative label is null.
 */
package unnamed;

public class MessageDialog extends CommonAlertDialog {
    @Override
    protected final String getDescription() {
        return getArguments().getString("message");
    }

    @Override
    protected final String getNegativeText() {
        return null;
    }
}
