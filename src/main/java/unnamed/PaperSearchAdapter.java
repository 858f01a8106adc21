/*
 * Supplies the rows of search results for PaperSearchFragment. Every row view is a new
 * PaperItemView built from the adapter's context, and binding passes the SearchedPaper at the
 * given index to that view.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.data.paper.SearchedPaper;
import com.gaokao.shensoiagpwioqetwt.R;

final class PaperSearchAdapter extends HeaderFooterAdapter<SearchedPaper>
{
    final PaperSearchFragment searchFragment;

    public PaperSearchAdapter(PaperSearchFragment searchFragment, Context ctx)
    {
        super(ctx);
        this.searchFragment = searchFragment;
    }

    @Override
    protected final int getViewId()
    {
        return R.id.adapter_paper;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent)
    {
        return new PaperItemView(context);
    }

    @Override
    protected final void bindView(int index, View view)
    {
        PaperItemView paperItemView = (PaperItemView) view;
        SearchedPaper data = getItem(index);
        // A null item leaves the view as it was.
        if (data != null)
        {
            paperItemView.bindSearched(data);
        }
    }
}
