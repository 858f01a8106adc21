/*
 * Binds each subject of the lock-screen subject picker to a checkable row, taking its checked
 * state from the picker activity's current selection. The activity reference is kept so every
 * rebind reads the selection as it stands.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.lockscreen.LockScreenSubjectSelectActivity;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * The subjects of the lock screen subject picker, each checked as the screen's live selection
 * says.
 */
public final class LockScreenSubjectAdapter extends HeaderFooterAdapter<Subject> {
    private final LockScreenSubjectSelectActivity activity;

    public LockScreenSubjectAdapter(LockScreenSubjectSelectActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getViewId() {
        return R.id.discovery_adapter_lock_screen_subject;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.discovery_adapter_lock_screen_subject, parent, false);
    }

    @Override
    protected void bindView(int position, View view) {
        CheckedTextView checkbox = (CheckedTextView) view.findViewById(R.id.checkbox);
        checkbox.setText(getItem(position).getName());
        // The position indexes both the adapter items and the selection array. Both must therefore
        // list the subjects in the same order and hold at least as many entries. A changed
        // selection shows only after the rows are bound again.
        checkbox.setChecked(LockScreenSubjectSelectActivity.getCurrentSelection(activity)[position]);
        ThemePlugin.getInstance().applyTextColor(checkbox, R.color.text_list_title);
    }
}
