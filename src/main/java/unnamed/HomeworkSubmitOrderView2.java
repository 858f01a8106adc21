/*
 * Shows homework submissions in a ListView, sorted by completion time and collapsed to three rows
 * with a load-more button when there are more. The constructor stores and sorts the items, then
 * hands them to HomeworkSubmitOrderAdapter, which asks this view's getItemCount for its row count.
 * Tapping load more sets the expanded flag, refreshes the adapter and resizes the list, whose
 * height is always set explicitly from the visible row count.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.homework.HomeworkSubmitInfo;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class HomeworkSubmitOrderView2 extends FbLinearLayout {
    @ViewId(R.id.homework_order_title)
    private TextView titleView;
    @ViewId(R.id.list_view)
    private ListView listView;
    @ViewId(R.id.load_more)
    TextView loadMoreView;

    HomeworkSubmitOrderAdapter adapter;
    boolean expanded;
    private List<HomeworkSubmitInfo> items;

    public HomeworkSubmitOrderView2(Context context, final List<HomeworkSubmitInfo> items) {
        super(context);
        this.items = items;
        // The height depends only on the item count, so it can be set before sorting.
        updateListHeight();
        // With four or more items only three rows show at first and the load-more button appears.
        if (items.size() > 3) {
            listView.setScrollbarFadingEnabled(true);
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            listView.setVerticalScrollBarEnabled(false);
            loadMoreView.setVisibility(View.GONE);
        }
        // Sorts the caller's list in place, earliest accomplish time first: times 200 and 100
        // compare as 100, so 100 goes first.
        Collections.sort(items, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                HomeworkSubmitInfo lhs = (HomeworkSubmitInfo)o1;
                HomeworkSubmitInfo rhs = (HomeworkSubmitInfo)o2;
                return (int) (lhs.getAccomplishTime() - rhs.getAccomplishTime());
            }
        });

        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        setOrientation(VERTICAL);
        setPadding(0, NotificationConfig.statusBarHeight, 0, Dimens2.marginSection);
        inflater.inflate(R.layout.view_homework_submit_order, this, true);
        ViewInjector.injectViews(this, this);
        adapter = new HomeworkSubmitOrderAdapter(this, context);
        listView.setAdapter(adapter);
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before notifying so the adapter reads the full count, and before
                // updateListHeight so the height covers every row.
                expanded = true;
                loadMoreView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                updateListHeight();
            }
        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        boolean can = false;
        // Downward scrolling is only reported once this view has reached the top
        if (VersionUtils.isApiBelow14()) {
            // Before API 14, upward scroll is possible when the first row is scrolled past or its
            // top sits above the list's top padding.
            if (direction < 0) {
                if (listView.getChildCount() > 0
                        && (listView.getFirstVisiblePosition() > 0 || listView
                                .getChildAt(0).getTop() < listView
                                .getPaddingTop())) {
                    can = true;
                }
            } else {
                // Downward: when the list is empty, the last row is not the adapter's last item,
                // or that row's bottom passes the list height.
                if ((listView.getChildCount() <= 0
                        || listView.getLastVisiblePosition() != listView
                                .getAdapter().getCount() - 1 || listView
                                .getChildAt(listView.getChildCount() - 1)
                                .getBottom() > listView.getHeight())
                        && isAtTop()) {
                    can = true;
                }
            }
        } else {
            if (direction < 0) {
                can = listView.canScrollVertically(direction);
            } else {
                if (listView.canScrollVertically(direction) && isAtTop()) {
                    can = true;
                }
            }
        }
        return can;
    }

    private boolean isAtTop() {
        // True once this view's top has moved up by at least the status bar height: with a 50px
        // bar, a top of -50 qualifies and -49 does not.
        return getTop() + NotificationConfig.statusBarHeight <= 0;
    }

    void updateListHeight() {
        int itemHeight = HomeworkSubmitOrderView.getItemHeight();
        int totalHeight = getItemCount() * itemHeight;
        int headerHeight = (int) (CacheHelper.getInstance().getScreenHeight() - CacheHelper.getInstance().getBottomBarHeight() - getResources().getDimension(R.dimen.bar_height) - DimenUtils.dipToPx(50));
        // Capped one row short of the available screen height: at 100px per row, three collapsed
        // rows give 300px unless that space minus 100 is smaller.
        int listHeight = Math.min(totalHeight, headerHeight - itemHeight);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listHeight));
    }
    
    int getItemCount() {
        // A null list counts as empty; while collapsed, more than three items still report three.
        int itemCount = items != null ? items.size() : 0;
        if (!expanded && itemCount > 3) {
            return 3;
        }
        return itemCount;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin()
                .applyResource(titleView, R.color.text_report_section_title);
        getThemePlugin().applyResource(loadMoreView, R.color.text_005)
                .applyRightDrawable(loadMoreView, R.drawable.selector_icon_arrow_down);
    }
}
