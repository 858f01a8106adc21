/*
 * List adapter that orders positions as header views, then data items, then footer views. getCount
 * sums all three; getView hands back the stored header or footer view for those ranges and
 * otherwise reuses or creates an item view through createView and fills it with bindView. Header
 * and footer rows report disabled. The item mutators only change the list; calling
 * notifyDataSetChanged is left to the caller.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends BaseAdapter
{

    public HeaderFooterAdapter(Context context)
    {
        items = new ArrayList<T>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        headerViews = new ArrayList<View>();
        footerViews = new ArrayList<View>();
    }

    public final void addHeaderView(View view)
    {
        // Adding the same view twice is ignored, so a header appears at most once.
        if (!headerViews.contains(view))
        {
            headerViews.add(view);
            return;
        } else
        {
            return;
        }
    }

    public final void removeHeaderView(View view)
    {
        headerViews.remove(view);
    }

    /**
     * Old items are cleared before copying in the new ones; a null list throws from addAll after
     * the clear.
     */
    public final void setItems(List<T> aList)
    {
        clearItems();
        items.addAll(aList);
    }

    public int getItemCount()
    {
        return items.size();
    }

    private int getHeaderCount()
    {
        return headerViews.size();
    }

    public final void clearItems()
    {
        items.clear();
    }

    public final void addItems(List<T> list)
    {
        items.addAll(list);
    }

    public final void removeItem(int i)
    {
        items.remove(i);
    }

    @Override
    public int getCount()
    {
        return getItemCount() + getHeaderCount() + footerViews.size();
    }

    @Override
    public T getItem(int i)
    {
        // Takes an adapter position: with 2 headers, position 2 maps to items[0]. Header or footer
        // positions give an out-of-range index and throw.
        return items.get(i - getHeaderCount());
    }

    public final List<T> getItemsHead(int i)
    {
        // Returns a live view of the first i items, not a copy; changes through it change the
        // adapter's list.
        return items.subList(0, i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long) i;
    }

    public final void setItem(int i, T t)
    {
        items.set(i, t);
    }

    public final T getLastItem()
    {
        // Null when the list is empty.
        return items.size() > 0 ? items.get(items.size() - 1) : null;
    }

    protected abstract void bindView(int i, View view);

    protected abstract View createView(LayoutInflater layoutinflater, ViewGroup viewgroup);

    private boolean isHeaderPosition(int i)
    {
        return i < getHeaderCount();
    }

    private boolean isFooterPosition(int i)
    {
        return i >= getItemCount() + getHeaderCount();
    }

    protected abstract int getViewId();

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {

        View view1;
        if (isHeaderPosition(i))
            view1 = headerViews.get(i);
        else if (isFooterPosition(i))
        {
            // Example: with 2 headers and 3 items, position 5 is footer 0.
            view1 = footerViews.get(i - getHeaderCount() - getItemCount());
        } else
        {
            View view2;
            // A recycled view is reused only if it carries this adapter's item id, so a header or
            // footer view is not rebound as an item unless it shares that id.
            if (view != null && getViewId() == view.getId())
            {
                view2 = view;
            } else
            {
                view2 = createView(inflater, viewGroup);
                view2.setId(getViewId());
            }
            // bindView receives the raw adapter position, header rows included.
            bindView(i, view2);
            View view3 = view2;
            view1 = view3;
        }
        return view1;
    }

    @Override
    public boolean isEnabled(int i)
    {
        // Header and footer rows are never clickable; item rows defer to BaseAdapter.
        return !isHeaderPosition(i) && !isFooterPosition(i) ? super.isEnabled(i) : false;
    }

    private List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    private List<View> headerViews;
    private List<View> footerViews;
}
