/*
 * A labeled section that shows an array of NameDesc items in a padded flow layout, handing
 * selections to an optional delegate.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.gaozhong.data.question.NameDesc;
import com.vallenix.android.gaozhong.ui.LabeledSectionView;

public final class NameDescSectionView extends LabeledSectionView {

    public NameDescSectionView(Context context) {
        super(context);
    }

    @Override
    protected final View createContentView() {
        NameDescFlowLayout layout = new NameDescFlowLayout(getContext());
        int padding = NotificationConfig.padding;
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    @Override
    protected final void bindContent(View contentView, Object content) {
        NameDescFlowLayout flowLayout = (NameDescFlowLayout) contentView;
        // The bound content must be a NameDesc[], or this cast throws.
        NameDesc[] idNames = (NameDesc[]) content;
        // The delegate reaches the layout only during bind, so set it before binding.
        if (delegate != null) {
            flowLayout.setDelegate(delegate);
        }
        flowLayout.setItems(idNames);
    }

    private ItemSelectDelegate<NameDesc> delegate;
    public final void setDelegate(ItemSelectDelegate<NameDesc> delegate){
        this.delegate=delegate;
    }



}
