/*
 * A labeled section that shows an array of IdName items in a padded flow layout, handing
 * selections to an optional delegate.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.gaozhong.data.question.solution.IdName;
import com.vallenix.android.gaozhong.ui.LabeledSectionView;

public final class IdNameSectionView extends LabeledSectionView {

    private ItemSelectDelegate<IdName> delegate;

    public IdNameSectionView(Context context) {
        super(context);
    }

    @Override
    protected final View createContentView() {
        IdNameFlowLayout layout = new IdNameFlowLayout(getContext());
        int padding = NotificationConfig.padding;
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    @Override
    protected final void bindContent(View contentView, Object content) {
        IdNameFlowLayout flowLayout = (IdNameFlowLayout) contentView;
        // The bound content must be an IdName[], or this cast throws.
        IdName[] idNames = (IdName[]) content;
        // The delegate is pushed to the layout only at bind time, so setDelegate must be called
        // before the section is bound to take effect.
        if (delegate != null) {
            flowLayout.setDelegate(delegate);
        }
        flowLayout.setItems(idNames);
    }

    /**
     * Only stores the delegate; a layout that is already bound keeps whatever it had.
     */
    public final void setDelegate(ItemSelectDelegate<IdName> delegate) {
        this.delegate = delegate;
    }

}
