/*
 * Row view for single-choice dialog lists; its checked state lives entirely in the inner
 * CheckedTextView. initAttributes inflates the row layout into this view and injects nameView.
 * setItemName fills in and re-themes the row, and the Checkable methods let a list view drive the
 * check mark.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

public final class DialogSelectItemView extends FbLinearLayout implements Checkable {

    @InjectView(id = R.id.name)
    private CheckedTextView nameView;

    public DialogSelectItemView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflation into this view must come before injectViews, because nameView can only be
        // found once these children exist.
        inflater.inflate(R.layout.dialog_adapter_select_item, this);
        ViewInjector.injectViews(this, this);
        // This is the id SubjectAdapter.getViewId returns, so every row built here carries the id
        // that adapter reports.
        setId(R.id.dialog_adapter_select_item);
    }

    public final void setItemName(String categoryName) {
        nameView.setText(categoryName);
        // Theme is reapplied after the text changes so the new text gets the themed colours and
        // check drawables.
        ThemeUtils.applyTheme(this);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(this, R.drawable.selector_bg_select_item_dialog);
        getThemePlugin().applyCompoundDrawables(nameView, R.drawable.selector_checker_select_item, 0, R.drawable.checker_select_item);
        getThemePlugin().applyTextColor(nameView, R.color.text_016);
    }

    @Override
    public final void setChecked(boolean checked) {
        nameView.setChecked(checked);
    }

    @Override
    public final boolean isChecked() {
        return nameView.isChecked();
    }

    @Override
    public final void toggle() {
        // Both the read and the write go to nameView, so toggle flips the CheckedTextView's own
        // state.
        setChecked(!isChecked());
    }
}
