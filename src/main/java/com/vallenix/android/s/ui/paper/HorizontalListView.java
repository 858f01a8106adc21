/*
 * Lays out adapter items left to right, each measured to the row's full height and at most the
 * row's width, and scrolls them by a pixel offset. Touch events go to a GestureDetector, which
 * changes the offset on a drag or starts a Scroller on a fling, then requests a layout. onLayout
 * applies the offset, clamps it, rebuilds the visible children and reuses views through a recycle
 * queue. While a fling runs, each layout posts another one, which animates it. Taps are mapped
 * back to adapter positions through firstPosition.
 */
package com.vallenix.android.s.ui.paper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A row of adapter items scrolled sideways by drag and fling; a tap clicks the item under it.
 * Items take the row's height and their own width.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestures;
    private final Queue<View> recycled = new LinkedList<View>();
    /**
     * Pixels the content is scrolled left from its start; drag and fling change it freely and
     * onLayout clamps it to 0..maxOffset.
     */
    private int offset;
    /**
     * Largest offset, known only once a layout has reached the last item; until then it stays at
     * Integer.MAX_VALUE so the right edge does not stop scrolling.
     */
    private int maxOffset = Integer.MAX_VALUE;
    /**
     * Adapter position of child 0, or -1 when no item is visible; child i is position
     * firstPosition + i.
     */
    private int firstPosition;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The content width may have changed, so the end is measured again on the next layout
            // that reaches the last item.
            maxOffset = Integer.MAX_VALUE;
            // Re-evaluates the empty view, which AdapterView does not do for subclasses.
            setEmptyView(getEmptyView());
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            offset = 0;
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so that a touch holds the content in place.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Keeps a scrolling parent from taking the gesture once a sideways drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // dx is positive when the finger moves left, which moves the content left by
                // raising the offset.
                offset += (int) dx;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocity is negated because the offset grows opposite to the finger's motion;
                // the scroller is kept within 0..maxOffset.
                scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Only x is tested because every child spans the full height.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViewsInLayout();
        // Resets offset and maxOffset and lays out the new adapter's items.
        observer.onInvalidated();
    }

    @Override
    public View getSelectedView() {
        // Items are only clicked, never selected.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Items are only clicked, never selected.
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Gestures see every event, even ones a child consumed, so a drag that begins on a
        // clickable item still scrolls.
        return gestures.onTouchEvent(ev) || handled;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // Takes the fling's current position while it is running.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
        }
        if (offset <= 0 || offset >= maxOffset) {
            offset = Math.max(0, Math.min(offset, maxOffset));
            scroller.forceFinished(true);
        }
        // Every current child goes back to the queue, and getView below takes from it as
        // convertView.
        for (int i = 0; i < getChildCount(); i++) {
            recycled.add(getChildAt(i));
        }
        removeAllViewsInLayout();

        int height = bottom - top;
        int width = right - left;
        int x = -offset;
        firstPosition = -1;
        int count = adapter.getCount();
        // Items are measured from position 0 each time, stopping at the first one that starts past
        // the right edge. Example: a row 300 wide, five items 100 wide, offset 150: position 0
        // ends at -50 and is recycled, positions 1 to 4 are laid out from -50 to 350, and x +
        // offset - width gives maxOffset = 200.
        for (int position = 0; position < count && x < width; position++) {
            View child = adapter.getView(position, recycled.poll(), this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int childWidth = child.getMeasuredWidth();
            if (x + childWidth > 0) {
                if (firstPosition < 0) {
                    firstPosition = position;
                }
                addViewInLayout(child, -1, params, true);
                child.layout(x, 0, x + childWidth, height);
            } else {
                // An item wholly left of the row goes back to the queue so the next getView can
                // reuse it.
                recycled.add(child);
            }
            x += childWidth;
            if (position == count - 1) {
                maxOffset = Math.max(0, x + offset - width);
            }
        }
        // A fling that is still running asks for another layout, which moves it one more step.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
