/*
 * Progress dialog with a literal loading message and isCancelable2 returning false.
 */
package unnamed;

public class TrialStartDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return "开始试用";
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }
}
