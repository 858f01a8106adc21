/*
 * Alert dialog whose only override is its fixed reload title.
 */
package unnamed;

public class ReloadView extends CommonAlertDialog {
    @Override
    protected final String getTitle() {
        return "重新加载";
    }
}
