/*
 * Passes ListView scrolling on to an ExposureTracker so it can check exposure, but only once the
 * first visible child's top edge has moved at least 5 px since the last report. dispatchScroll
 * asks the tracker for a check at any time, without any scrolling.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import unnamed.ExposureTracker;

public class MagicListView extends ListView {
    ExposureTracker scrollNotifier;

    public MagicListView(Context context) {
        super(context);
        init();
    }

    public MagicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scrollNotifier = new ExposureTracker();
        setOnScrollListener(new OnScrollListener() {

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

                // The position is the top of the first visible child, or 0 when the list has no
                // children.
                int scrollTop = 0;
                if (getChildCount() > 0) {
                    View child = getChildAt(0);
                    scrollTop = child.getTop();
                }
                // Moves under 5 px from the last reported top are ignored, which limits how often
                // exposure is checked.
                if (Math.abs(scrollTop - lastScrollTop) >= 5) {
                    lastScrollTop = scrollTop;
                    scrollNotifier.checkExposure();
                }
            }

        });
    }

    /**
     * Starts at -5 so that a first onScroll with the top at 0 already differs by 5 and triggers a
     * check.
     */
    int lastScrollTop = -5;

    public final void dispatchScroll() {
        scrollNotifier.checkExposure();
    }
}
