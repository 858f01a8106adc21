/*
 * Loading dialog with an adding message, shown by ImageUploadTask during uploads.
 */
package unnamed;

public class AddingLoadingDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return "正在添加";
    }
}
