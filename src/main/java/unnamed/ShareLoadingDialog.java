/*
 * Loading dialog shown by ShareInfoTask while share info loads.
 */
package unnamed;

public class ShareLoadingDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return "";
    }
}
