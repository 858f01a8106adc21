/*
 * Passes ScrollView movement on to an ExposureTracker, whose registered Exposable items are
 * checked after the vertical offset has moved at least 5 px since the last check. dispatchScroll
 * forces a check without scrolling.
 */
package com.vallenix.android.common.ui.magic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.Exposable;
import unnamed.ExposureTracker;

public class MagicScrollView extends ScrollView {
    private ExposureTracker scrollNotifier;
    private int lastScrollY = -5;

    public MagicScrollView(Context context) {
        super(context);

        init();
    }

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MagicScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        scrollNotifier = new ExposureTracker();
    }

    public final void addScrollListener(Exposable listener) {
        ExposureTracker tracker = scrollNotifier;
        // A listener already in the tracker's items is not added a second time.
        if (!tracker.items.contains(listener)) {
            tracker.items.add(listener);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Starting lastScrollY at -5 means a first change that lands on offset 0 still clears the
        // 5 px threshold.
        if (Math.abs(getScrollY() - lastScrollY) >= 5) {
            lastScrollY = getScrollY();
            scrollNotifier.checkExposure();
        }
    }

    public final void dispatchScroll() {
        scrollNotifier.checkExposure();
    }
}
