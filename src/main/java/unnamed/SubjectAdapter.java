/*
 * Adapter that shows each Subject as a DialogSelectItemView displaying only the subject's name.
 * createView builds the row directly, without using the inflater or parent, and bindView fills it
 * by index.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.data.Subject;
import com.gaokao.shensoiagpwioqetwt.R;

final class SubjectAdapter extends HeaderFooterAdapter<Subject> {
    final SubjectSelectDialog owner;
    public SubjectAdapter(SubjectSelectDialog owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected final int getViewId() {
        // Matches the id that DialogSelectItemView sets on itself in initAttributes.
        return R.id.dialog_adapter_select_item;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        return new DialogSelectItemView(context);
    }

    @Override
    protected final void bindView(int index, View view) {
        DialogSelectItemView itemView = (DialogSelectItemView) view;
        Subject subject = getItem(index);
        itemView.setItemName(subject.getName());
    }
}
