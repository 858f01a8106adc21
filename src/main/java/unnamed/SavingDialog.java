/*
 * A PlainActivityFragment that supplies a fixed loading message.
 */
package unnamed;

public class SavingDialog extends PlainActivityFragment {

    @Override
    protected final String getLoadingMessage() {
        return "正在保存";
    }
}
