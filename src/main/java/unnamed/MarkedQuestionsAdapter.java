/*
 * Lists marked-question items in a header/footer list, creating each row as a
 * MarkedQuestionItemView in the display mode fixed at construction. Before each bind, a row is
 * recycled and pointed at the owning list view's data source, which acts as its delegate.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.ui.MarkedQuestionsListView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class MarkedQuestionsAdapter extends HeaderFooterAdapter<MarkedQuestionBaseItem> {
    final MarkedQuestionsListView listView;
    private int displayMode;

    @Override
    protected final int getViewId() {
        return R.id.adapter_question_thumbnail;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup wrapper) {
        // The display mode is fixed for the life of the adapter and applied when each row is
        // created.
        return new MarkedQuestionItemView(context, displayMode);
    }

    @Override
    protected final void bindView(int offset, View view) {
        MarkedQuestionBaseItem item = getItem(offset);
        MarkedQuestionItemView itemView = (MarkedQuestionItemView)view;
        // A null item leaves the row as it was, still holding any earlier content.
        if (item != null) {
            // The row is recycled before it gets its delegate and new item, so state from a
            // previous item does not carry over.
            itemView.recycle();
            itemView.setDelegate(MarkedQuestionsListView.getDataSource(listView));
            itemView.bind(item);
        }
    }

    public MarkedQuestionsAdapter(MarkedQuestionsListView listView,
                                  Context context, int displayMode) {
        super(context);
        this.listView = listView;
        this.displayMode = displayMode;
    }
}
