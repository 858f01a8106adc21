package unnamed;

/**
 * Loading dialog shown while a change is being saved.
 */
public class ModifyingDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        // The message is fixed text, so it is the same in every locale.
        return "正在修改";
    }
}
