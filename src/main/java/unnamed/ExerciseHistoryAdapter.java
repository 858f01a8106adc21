/*
 * Shows exercise history entries, each a SelectableItem, as ExerciseHistoryItemView rows.
 * createView builds each row in code from the adapter context and does not use the inflater or
 * parent. bindView passes the item at the position to the row's bind method.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.data.exercise.ExerciseInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ExerciseHistoryAdapter extends HeaderFooterAdapter<SelectableItem> {
    public ExerciseHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_exercise_history;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        return new ExerciseHistoryItemView(this.context);
    }

    @Override
    protected final void bindView(int position, View v) {
        ((ExerciseHistoryItemView) v).bind((SelectableItem) getItem(position));
    }
}
