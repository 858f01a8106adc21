/*
 * Adapter that fills the filter dialog's list with one row per FilterType, each a
 * DialogSelectItemView. Each row is labelled with the type's name and a count that the owning
 * dialog's callback supplies for the same position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.FilterType;
import com.gaokao.shensoiagpwioqetwt.R;

final class FilterListAdapter extends HeaderFooterAdapter<FilterType> {
    final FilterSelectDialog dialog;

    public FilterListAdapter(FilterSelectDialog dialog1, Context context) {
        super(context);
        dialog = dialog1;
    }

    @Override
    protected int getViewId() {
        return R.id.dialog_adapter_select_item;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return new DialogSelectItemView(context);
    }

    @Override
    protected void bindView(int position, View view) {
        DialogSelectItemView itemView = (DialogSelectItemView) view;
        // The same position indexes the adapter items and getCountAt, so the callback must count
        // in list order; a name with a count of 12 renders as name（12） with full-width
        // parentheses.
        FilterType item = getItem(position);
        itemView.setItemName(
                String.format("%s（%d）", item.getName(), dialog.callback.getCountAt(position)));
    }
}
