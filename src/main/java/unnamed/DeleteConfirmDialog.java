/*
 * Delete-confirmation alert that changes only the title and the positive button label of
 * CommonAlertDialog.
 */
package unnamed;

/**
 * 确认删除
 * 
 */
public class DeleteConfirmDialog extends CommonAlertDialog {
    
    @Override
    protected final String getTitle() {
        return "确认删除？";
    }
    
    @Override
    protected final String getPositiveText() {
        return "删除";
    }

}
