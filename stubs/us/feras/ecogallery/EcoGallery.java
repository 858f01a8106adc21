// Stand-in for EcoGallery (us.feras.ecogallery), which no registry serves: a horizontal gallery of the
// adapter's views. The view at the centre is the selected one (the others drawn at the unselected
// alpha); the listener hears onItemSelected as the selection moves while scrolling, and
// onNothingSelected once scrolling has settled with the selected view centred.
package us.feras.ecogallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import unnamed.OnBarchartItemSelectedListener;

public class EcoGallery extends HorizontalScrollView {
    private final LinearLayout strip;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refill();
        }

        @Override
        public void onInvalidated() {
            refill();
        }
    };
    private final Runnable settle = new Runnable() {
        public void run() {
            View view = strip.getChildAt(selected);
            int target = view == null ? getScrollX() : centredScrollX(view);
            if (target != getScrollX()) {
                smoothScrollTo(target, 0);
            } else if (listener != null) {
                listener.onNothingSelected();
            }
        }
    };
    private Adapter adapter;
    private OnBarchartItemSelectedListener listener;
    private float unselectedAlpha = 0.5f;
    private int selected = -1;
    private boolean centrePending;
    private boolean stale;
    private boolean notifyPending;
    private boolean settlePending;

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        refill();
    }

    // As in a gallery, the adapter's views are made at the next layout pass, not when the data is set.
    private void refill() {
        stale = true;
        requestLayout();
    }

    public void setUnselectedAlpha(float alpha) {
        unselectedAlpha = alpha;
        applyAlpha();
    }

    public void setOnItemSelectedListener(OnBarchartItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        settlePending = position != selected;
        select(position);
        centrePending = true;
        requestLayout();
    }

    private void fill() {
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every view is made at once; the gallery makes only the views on screen.
            strip.addView(adapter.getView(i, null, strip));
        }
        applyAlpha();
    }

    // As in a gallery, the listener hears a selection only when it changes (once its view is made).
    private void select(int position) {
        if (position == selected) {
            return;
        }
        selected = position;
        applyAlpha();
        notifyPending = true;
        notifySelected();
    }

    private void notifySelected() {
        View view = strip.getChildAt(selected);
        if (notifyPending && view != null && listener != null) {
            notifyPending = false;
            listener.onItemSelected(view, selected);
        }
    }

    private void applyAlpha() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setAlpha(i == selected ? 1f : unselectedAlpha);
        }
    }

    private int centredScrollX(View view) {
        return view.getLeft() + view.getWidth() / 2 - getWidth() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half a width of room at each end lets the first and the last view reach the centre.
        int half = MeasureSpec.getSize(widthMeasureSpec) / 2;
        strip.setPadding(half, 0, half, 0);
        if (stale) {
            stale = false;
            fill();
            notifySelected();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View view = strip.getChildAt(selected);
        if (centrePending && view != null) {
            centrePending = false;
            scrollTo(centredScrollX(view), 0);
        }
        // A selection set from code is a finished movement: the listener then hears it settle.
        if (settlePending && view != null) {
            settlePending = false;
            removeCallbacks(settle);
            postDelayed(settle, 100);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int centre = l + getWidth() / 2;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View view = strip.getChildAt(i);
            if (centre >= view.getLeft() && centre < view.getRight() && i != selected) {
                select(i);
            }
        }
        removeCallbacks(settle);
        postDelayed(settle, 100);
    }
}
