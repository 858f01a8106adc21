/*
 * Hosts the marked-questions list together with its empty tip, progress spinner and, for trial
 * users, a register banner. The hosting context must be both a BaseActivity and the
 * MarkedQuestionQuery delegate; without the delegate, loading, saving and selection restore do
 * nothing. MarkedQuestionsLoadTask fills the package-visible fields items, filterName, dataAdapter
 * and scrollPosition on a background thread, then updates the views. The data source, click
 * listener and title provider read those same fields back. init must run after inflation and
 * injection.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.vallenix.android.common.ui.TransparentProgressView;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.EmptyTipView;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.UnknownTypeItem;
import com.vallenix.android.s.ui.misc.RegisterNowView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.GotQuestionMessage;
import unnamed.Labeled;
import unnamed.MarkedQuestionDelegate;
import unnamed.MarkedQuestionLocalSource;
import unnamed.MarkedQuestionQuery;
import unnamed.MarkedQuestionsAdapter;
import unnamed.UserLogic;
import unnamed.ViewInject;
import unnamed.ViewInjector;
import unnamed.ViewUtils;

public class MarkedQuestionsListView extends FbRelativeLayout {

    @ViewInject(id = R.id.list)
    ListView listView;

    @ViewInject(id = R.id.empty_tip)
    EmptyTipView emptyTipView;

    @ViewInject(id = R.id.progress)
    TransparentProgressView progressView;

    @ViewInject(id = R.id.register_now)
    private RegisterNowView registerNowView;

    String filterName = null;
    List<MarkedQuestionBaseItem> items;
    MarkedQuestionsAdapter adapter;
    /**
     * Stays true until the first load's onPostExecute. It lets the load task reuse the stored
     * scroll position only on that first load.
     */
    boolean firstLoad = true;
    /**
     * Row index and pixel offset to return to, or null. The load task sets it, and
     * MarkedQuestionsDataSource clears it once it acts on it.
     */
    int[] scrollPosition;
    /**
     * Maps list positions to question data. Only a load that returns a non-empty list replaces it.
     */
    MarkedQuestionLocalSource dataAdapter;

    private MarkedQuestionDelegate dataSource = new MarkedQuestionsDataSource(this);

    private Labeled titleProvider = new MarkedQuestionsTitleProvider(this);

    public static MarkedQuestionDelegate getDataSource(MarkedQuestionsListView view) {
        return view.dataSource;
    }

    public MarkedQuestionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkedQuestionsListView(Context context) {
        super(context);
    }

    public MarkedQuestionsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        // Views must be inflated here before injection fills the annotated fields, and init relies
        // on those fields.
        inflater.inflate(R.layout.misc_view_marked_questions_list, this, true);
        ViewInjector.injectViews(this, this);
    }

    public final void init() {
        listView.setOnItemClickListener(new MarkedQuestionsItemClickListener(this));
        UserLogic.getInstance();
        if (UserLogic.isTrialUser()) {
            registerNowView.setDelegate(titleProvider);
            registerNowView.setVisibility(VISIBLE);
            RegisterNowView registerNowViewFooter = new RegisterNowView(getActivity());
            registerNowViewFooter.hideContent();
            listView.addFooterView(registerNowViewFooter);
        }
        // The adapter is given 60% of the list's measured height, which is 0 if the list has not
        // been measured yet.
        adapter = new MarkedQuestionsAdapter(this, getActivity(), (int) (listView.getMeasuredHeight() * 0.6f));
        listView.setAdapter(adapter);
        loadItems(null);
    }

    public final void restoreSelection() {
        if (!firstLoad && getDelegate() != null) {
            // The dirty item is keyed by the delegate's count, as are saved scroll positions.
            MarkedQuestionBaseItem item = MarkedQuestionLogic.getDirtyItem(getDelegate().getCount());
            if (item != null) {
                // An unknown-type item forces a full reload with no anchor. An item with updated
                // time 0 only scrolls to its row without reloading. Anything else, including the
                // case where items is still null, reloads anchored on that item.
                if (item instanceof MarkedQuestionBaseItem.UnknownTypeItem) {
                    reload((MarkedQuestionBaseItem) null);
                    notifyListUpdated();
                } else if (items != null && item.getUpdatedTime() == 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getId() == item.getId() && items.get(i).getType() == item.getType()) {
                            ViewUtils.restoreScrollPosition(listView, new int[]{i, 0});
                            break;
                        }
                    }
                } else {
                    reload(item);
                    notifyListUpdated();
                }
            }
        }
    }

    private void notifyListUpdated() {
        // The update event is sent only inside a keypoint sheet, that is, with a non-zero sheet
        // id.
        if (getDelegate() != null && getDelegate().getSheetId() != 0) {
            getActivity().getDelegate().sendEvent("update.marked.list", null);
        }
    }

    public final void saveLastPosition() {
        if (getDelegate() != null) {
            // The position is stored under count and sheet id. On a first load, the load task
            // reads it back with the same pair.
            MarkedQuestionLogic.saveLastScrollPosition(getDelegate().getCount(), getDelegate().getSheetId(), ViewUtils.getScrollPosition(listView));
        }
    }

    private void loadItems(MarkedQuestionBaseItem initialItem) {
        if (getDelegate() != null) {
            // The list and empty tip stay hidden, and selection stays disabled, until the task's
            // onPostExecute restores them.
            listView.setVisibility(GONE);
            emptyTipView.setVisibility(GONE);
            progressView.setVisibility(VISIBLE);
            getDelegate().setSelectable(false);
            new MarkedQuestionsLoadTask(this, initialItem).execute(new Void[0]);
        }
    }

    public final void reload(MarkedQuestionBaseItem initialItem) {
        // Items and adapter rows are cleared first, so the load task's addItems starts from an
        // empty adapter.
        items = null;
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        loadItems(initialItem);
    }

    public final void onActivityResult(Intent activityResult) {
        if (adapter != null) {
            GotQuestionMessage message = new GotQuestionMessage(activityResult);
            // Only a result whose array index is -1 refreshes the rows. Other results are ignored,
            // as are results that arrive before init creates the adapter.
            if (message.getArrayIndex() == -1) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ListView getListView() {
        return listView;
    }

    public final void scrollToTop() {
        listView.setSelection(0);
    }

    final BaseActivity getActivity() {
        // Returns null when the context is not a BaseActivity, and callers such as the title
        // provider check for that.
        return (getContext() != null && getContext() instanceof BaseActivity) ? (BaseActivity) getContext() : null;
    }

    final MarkedQuestionQuery getDelegate() {
        return (getContext() != null && getContext() instanceof MarkedQuestionQuery) ? (MarkedQuestionQuery) getContext() : null;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(this, R.color.bg_003);
    }
}
