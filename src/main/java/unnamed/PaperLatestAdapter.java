/*
 * Shows SelectableItem<Paper> entries as PaperItemView rows. createView builds each row in code
 * with the owning PaperLatestListActivity instead of the adapter context. bindView passes the
 * item's Paper value and its extra to the row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.activity.paper.PaperLatestListActivity;
import com.vallenix.android.s.data.paper.Paper;
import com.gaokao.shensoiagpwioqetwt.R;

public final class PaperLatestAdapter extends HeaderFooterAdapter<SelectableItem<Paper>> {
    /**
     * Passed as the context of every PaperItemView this adapter creates.
     */
    final PaperLatestListActivity activity;

    public PaperLatestAdapter(PaperLatestListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final int getViewId() {
        return R.id.adapter_paper;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        return new PaperItemView(this.activity);
    }

    @Override
    protected final void bindView(int position, View v) {
        PaperItemView view = (PaperItemView) v;
        SelectableItem<Paper> item = (SelectableItem) getItem(position);
        view.bind((Paper) item.value, item.extra);
    }
}
