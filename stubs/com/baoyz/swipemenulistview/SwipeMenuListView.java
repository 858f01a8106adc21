// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves: a ListView
// whose rows, swiped to the left, slide aside to show the buttons the SwipeMenuCreator made for them
// (each ResourceHolder's title, icon, background and width); swiped right or touched elsewhere, they close.
// A button click goes to the IntBiPredicate (row position, button index); false closes the row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import unnamed.IntBiPredicate;
import unnamed.ResourceHolder;
import unnamed.SwipeMenu;
import unnamed.SwipeMenuCreator;

public class SwipeMenuListView extends ListView {
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private SwipeMenuCreator menuCreator;
    private IntBiPredicate menuItemClickListener;
    private Row touched;
    private Row opened;
    private float downX;
    private float downY;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(IntBiPredicate listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null || adapter instanceof RowAdapter ? adapter : new RowAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        }
        if (swiping || (action == MotionEvent.ACTION_MOVE && swipe(ev))) {
            swiping = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touched = child instanceof Row ? (Row) child : null;
        if (opened != null && opened != touched) {
            opened.close();
            opened = null;
        }
    }

    private boolean swipe(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!swiping && touched != null && menuCreator != null
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            swiping = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (dx < 0) {
                touched.open();
                opened = touched;
            } else {
                touched.close();
            }
        }
        return swiping;
    }

    /** A row: the adapter's view over the menu buttons, which it uncovers by sliding left. */
    private final class Row extends FrameLayout {
        final View content;
        LinearLayout menu;
        int menuWidth;
        int position;

        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            addView(content);
        }

        void open() {
            if (menu == null) {
                SwipeMenu swipeMenu = new SwipeMenu(getContext());
                menuCreator.createMenu(swipeMenu);
                menu = new LinearLayout(getContext());
                for (int i = 0; i < swipeMenu.items.size(); i++) {
                    ResourceHolder item = swipeMenu.items.get(i);
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(item.title);
                    if (item.titleSize > 0) {
                        button.setTextSize(item.titleSize);
                    }
                    button.setTextColor(item.titleColor);
                    button.setBackground(item.background);
                    button.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (menuItemClickListener == null || !menuItemClickListener.test(position, index)) {
                                close();
                            }
                        }
                    });
                    menu.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
                    menuWidth += item.width;
                }
                addView(menu, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
            }
            menu.setVisibility(VISIBLE);
            // Opens at once by offsetting the content left by the buttons' total width, with no
            // slide animation and no dragging with the finger. The library's rows, by contrast,
            // scroll open as the finger moves.
            content.setTranslationX(-menuWidth);
        }

        void close() {
            content.setTranslationX(0);
            if (menu != null) {
                menu.setVisibility(GONE);
            }
        }
    }

    /** Hands the wrapped adapter's views to the list inside rows. */
    private final class RowAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : null;
            View view = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != view) {
                row = new Row(view);
            }
            row.close();
            row.position = position;
            return row;
        }

        public ListAdapter getWrappedAdapter() { return adapter; }
        public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
        public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
        public int getCount() { return adapter.getCount(); }
        public Object getItem(int position) { return adapter.getItem(position); }
        public long getItemId(int position) { return adapter.getItemId(position); }
        public boolean hasStableIds() { return adapter.hasStableIds(); }
        public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
