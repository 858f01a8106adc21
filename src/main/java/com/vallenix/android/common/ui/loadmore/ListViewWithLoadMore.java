/*
 * A swipe-menu list that keeps itself registered as its own scroll listener and forwards events to
 * a listener stored separately. It manages a single LoadMoreView footer. The load-more listener
 * fires when the footer is clicked, or during scrolling when the last item is visible and
 * auto-load is on. In both cases the footer must exist and must not be in its loading state.
 * Header views are tracked so that long presses inside them open no context menu.
 */
package com.vallenix.android.common.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.Set;
import java.util.WeakHashMap;

import unnamed.OnLoadMoreListener;

/**
 * Load more view handling:
 * {@link #setAdapter} creates the load more view in non-loading status if there is none.
 * {@link #setOnScrollListener} only stores the listener; the list itself stays registered as scroll listener.
 * {@link #onScrollStateChanged} and {@link #onScroll} will call back {@link #scrollListener}.
 * {@link #setLoading} creates the load more view if needed and switches its loading status.
 * {@link #setOnLoadMoreListener} the listener will be called when the load more view is clicked or the end of the list is reached.
 */
public class ListViewWithLoadMore extends SwipeMenuListView implements AbsListView.OnScrollListener
{
    /**
     * Placeholder value: the map is used only for its key set.
     */
    private static final Object footerMarker = new Object();

    private OnScrollListener scrollListener;

    private boolean autoLoad = true;
    private LoadMoreView loadMoreView;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Weak keys let header views that are no longer referenced elsewhere drop out without explicit
     * removal.
     */
    private WeakHashMap<View, Object> headerViews = new WeakHashMap<View, Object>();

    public ListViewWithLoadMore(Context context)
    {
        super(context);
        // Calls the superclass method directly because the override below only stores the outside
        // listener.
        super.setOnScrollListener(this);
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public ListViewWithLoadMore(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        // Ensures the footer exists before the adapter is handed to ListView. The footer is
        // created in its non-loading state.
        if(getLoadMoreView()==null)
            setLoading(false);
        super.setAdapter(adapter);
    }

    /**
     * Removes the footer and clears the field. A plain adapter is detached first and reattached
     * after, and that setAdapter call creates a fresh non-loading footer. With a
     * HeaderViewListAdapter or no adapter, the footer is removed and not recreated.
     */
    private void resetLoadMoreView()
    {
        LoadMoreView old = getLoadMoreView();
        if (old == null)
        {
            return;
        }
        ListAdapter adapter = getAdapter();
        if (adapter != null && !(adapter instanceof HeaderViewListAdapter))
        {
            setAdapter(null);
            removeLoadMoreView(old);
            setAdapter(adapter);
        }
        else
        {
            removeLoadMoreView(old);
        }
    }

    private void removeLoadMoreView(LoadMoreView old)
    {
        removeFooterView(old);
        loadMoreView = null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        this.scrollListener = l;
    }

    /**
     * Nothing here sets the footer to loading, so until setLoading(true) is called, every later
     * end-of-list scroll callback fires the listener again.
     */
    final protected void triggerLoadMore()
    {
        LoadMoreView v = getLoadMoreView();
        if (v != null && !v.isLoading() && loadMoreListener != null)
        {
            loadMoreListener.onLoadMore();
        }
    }

    public void setLoading(boolean loading)
    {
        if (getLoadMoreView() == null)
        {
            // Trace for setLoading(false) with no footer: the new footer is set to loading, so
            // isLoading() is true and the branch below switches it back to "load more".
            LoadMoreView v = LoadMoreView.create(LayoutInflater.from(getContext()));
            if (getLoadMoreView() != null)
            {
                resetLoadMoreView();
            }
            loadMoreView = v;
            addFooterView(v);
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    triggerLoadMore();
                }
            });
            v.setLoading(true);
        }
        // The footer is updated only when its state differs from the requested one.
        if (loading)
        {
            if (!isLoading())
            {
                getLoadMoreView().setLoading(true);
            }
        }
        else
        {
            if (isLoading())
            {
                getLoadMoreView().setLoading(false);
            }
        }
    }

    public final void refreshLoadMoreView()
    {
        resetLoadMoreView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        OnScrollListener l = this.scrollListener;
        if (l != null)
        {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (autoLoad)
        {
            // Counts include header and footer rows. Example: first 5 + visible 10 >= total 15
            // triggers; a list holding only the footer gives 0 + 1 >= 1 and triggers too.
            if (firstVisibleItem + visibleItemCount >= totalItemCount)
            {
                triggerLoadMore();
            }
        }
        OnScrollListener l = this.scrollListener;
        if (l != null)
        {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public LoadMoreView getLoadMoreView()
    {
        return loadMoreView;
    }

    /**
     * False when no footer has been created yet.
     */
    private boolean isLoading()
    {
        return getLoadMoreView() != null && getLoadMoreView().isLoading();
    }

    final public void setAutoLoad(boolean autoLoad)
    {
        this.autoLoad = autoLoad;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void addHeaderView(View v, Object data, boolean isSelectable)
    {
        super.addHeaderView(v, data, isSelectable);

        // Recorded so showContextMenuForChild can tell views that live inside a header.
        headerViews.put(v, footerMarker);
    }

    @Override
    public boolean showContextMenuForChild(View originalView)
    {
        boolean isHeaderView = false;
        Set<View> headerViews = this.headerViews.keySet();
        for (View view : headerViews)
        {
            // A view lies inside this header when a lookup by its id from the header returns that
            // same view instance.
            if (view.findViewById(originalView.getId()) == originalView)
            {
                isHeaderView = true;
                break;
            }
        }
        // Returning false shows no context menu for views inside headers; every other view gets
        // the normal list behaviour.
        return isHeaderView ? false : super.showContextMenuForChild(originalView);
    }
}
