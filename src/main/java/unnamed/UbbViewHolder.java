/*
 * Process-wide holder, created lazily, for the current FUbbView and ScrollView. Replacing the view
 * refreshes the one it displaces, and recycleView refreshes the current view without dropping it.
 * releaseForContext and reset drop the references; UbbSelectorCache calls them when it removes a
 * context or clears everything.
 */
package unnamed;

import android.content.Context;
import android.widget.ScrollView;

import com.vallenix.android.common.ubb.view.FUbbView;

public class UbbViewHolder {
    private static UbbViewHolder instance;
    private FUbbView ubbView;
    private ScrollView scrollView;

    /** 单例模式，这个变量是唯一的。 */
    public static UbbViewHolder getInstance() {
        // The class lock is taken only while no instance exists yet, and the second check stops
        // two threads from both creating one.
        if (instance == null) {
            synchronized (UbbViewHolder.class) {
                if (instance == null) {
                    instance = new UbbViewHolder();
                }
            }
        }
        return instance;
    }

    private UbbViewHolder() {
        // do nothing
    }

    public final void recycleView() {
        if (ubbView != null) {
            ubbView.refresh();
        }
    }

    public final boolean isCurrentUbbView(FUbbView ubbView) {
        // Compares by identity, not with equals.
        return ubbView == this.ubbView;
    }

    public final FUbbView getUbbView() {
        return ubbView;
    }

    public final void setUbbView(FUbbView ubbView) {
        // Setting the same view again does nothing. The old view is refreshed only after the new
        // one is stored.
        if (ubbView != this.ubbView) {
            FUbbView oldView = this.ubbView;
            this.ubbView = ubbView;
            if (oldView != null) {
                oldView.refresh();
            }
        }
    }

    public final boolean isCurrentScrollView(ScrollView scrollView) {
        return scrollView == this.scrollView;
    }

    public final void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /** 释放某个Activity实例中的FUbbView与ScrollView */
    public final void releaseForContext(Context context) {
        // Compares each view's getContext with the given context by identity; views from other
        // contexts are kept.
        if (ubbView != null && context == ubbView.getContext()) {
            ubbView = null;
        }
        if (scrollView != null && context == scrollView.getContext()) {
            scrollView = null;
        }
    }

    public final void reset() {
        ubbView = null;
        scrollView = null;
    }
}
