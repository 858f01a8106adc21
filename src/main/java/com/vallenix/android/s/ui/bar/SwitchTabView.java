/*
 * A horizontal row of equal-width checkable text tabs with an indicator strip underneath.
 * Selecting a tab checks its text, notifies an IndexListener and moves the visible indicator under
 * it. The tab count comes from a styled attribute at inflation, or it grows when setTexts receives
 * more names, and createTabs builds the parallel textViews and indicators arrays. selectTab
 * animates the move and refuses new selections until switchIndicator clears the animating flag,
 * while set moves the indicator at once. currentIndex is read by showTab and changed only in
 * switchIndicator, after the indicator has moved.
 */
package com.vallenix.android.s.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ArrayUtils;
import unnamed.IndexListener;
import unnamed.StyleableIds;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class SwitchTabView extends FbRelativeLayout {
    @ViewInject(id = R.id.item_container)
    protected LinearLayout itemContainer;
    @ViewInject(id = R.id.indicator_container)
    protected LinearLayout indicatorContainer;

    protected CheckedTextView[] textViews;
    protected View[] indicators;

    private IndexListener delegate;
    private int tabCount;
    private int currentIndex;
    private boolean animating;

    public SwitchTabView(Context context) {
        super(context);
    }

    public SwitchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context,
                                        LayoutInflater inflater, AttributeSet attributeSet) {
        super.initAttributes(context, inflater, attributeSet);
        TypedArray array = context.obtainStyledAttributes(attributeSet, StyleableIds.SwitchTabView);
        if (array != null) {
            // Attribute 0 of the styleable defaults to 0, which makes createTabs build nothing
            // until setTexts supplies names.
            tabCount = array.getInteger(0, 0);
        }
        array.recycle();

        // Inflating and then injecting must come before createTabs, which adds children to both
        // injected containers.
        inflater.inflate(R.layout.view_switch_tab, this);
        ViewInjector.injectViews(this, this);
        createTabs();
    }

    public final void setTexts(String[] names) {
        if (ArrayUtils.isEmpty(names)) {
            return;
        }
        // Fewer names than tabs is rejected, and more names rebuild the tabs. For example, with
        // tabCount 2 and three names, tabCount becomes 3, both containers are cleared and three
        // tabs are built. Equal counts only update the texts.
        if (tabCount > names.length) {
            throw new IllegalArgumentException(
                    "The count of tab doesn't match name length!");
        }
        if (tabCount < names.length) {
            tabCount = names.length;
            // Removes the views added earlier so the containers hold only the new tabs.
            itemContainer.removeAllViews();
            indicatorContainer.removeAllViews();
            createTabs();
        }
        for (int i = 0; i < tabCount; i++) {
            CheckedTextView textView = textViews[i];
            textView.setText(names[i]);
        }
    }

    private void createTabs() {
        if (tabCount <= 0) {
            return;
        }
        // textViews[i] and indicators[i] always describe the same tab, and showTab and
        // switchIndicator index both arrays with one value.
        textViews = new CheckedTextView[tabCount];
        indicators = new View[tabCount];
        for (int i = 0; i < tabCount; i++) {
            final CheckedTextView textView = new CheckedTextView(new ContextThemeWrapper(
                    getContext(), getTextStyle()), null, 0);
            getThemePlugin().applyTextColor(getContext(), textView, R.color.selector_text_switch_tab);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index stored as the tag lets one kind of listener serve every tab
                    // without capturing the loop variable.
                    if (v.getTag() instanceof Integer) {
                        selectTab((Integer) v.getTag());
                    }
                }
            });
            textView.setTag(i);
            View indicatorView = new View(new ContextThemeWrapper(getContext(),
                    getIndicatorStyle()), null, 0);
            getThemePlugin().applyBackgroundVariant(getContext(), indicatorView, R.color.text_102);
            // Every indicator starts hidden, so none shows until the first switchIndicator call.
            indicatorView.setVisibility(INVISIBLE);
            textViews[i] = textView;
            indicators[i] = indicatorView;

            // Zero width with weight 1 splits the row equally, and the indicator row gets the same
            // parameters, so each indicator lines up under its tab and all indicators share one
            // width.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            itemContainer.addView(textView, i, p);
            indicatorContainer.addView(indicatorView, i, p);
        }
    }

    public final void selectTab(int index) {
        // While the slide is running, clicks are dropped, so a second selection can't start from a
        // currentIndex that is about to change.
        if (index < 0 || index >= tabCount || animating) {
            return;
        }
        animating = true;

        // The listener is told before the visual switch, and currentIndex still holds the old tab
        // at that point.
        if (delegate != null) {
            delegate.onIndexSelected(index);
        }

        showTab(index, true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the tab text views are toggled.
        if (!ArrayUtils.isEmpty(textViews)) {
            for (CheckedTextView ctv : textViews) {
                if (ctv != null) {
                    ctv.setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Same notification as selectTab, but it skips the slide and ignores the animating flag.
     */
    public void set(int index) {
        if (index < 0 || index >= tabCount) {
            return;
        }
        if (delegate != null) {
            delegate.onIndexSelected(index);
        }
        showTab(index, false);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The old tab is unchecked before the new one is checked, so when index equals currentIndex
     * that tab ends up checked.
     */
    private void showTab(final int index, boolean showAnim) {
        textViews[currentIndex].setChecked(false);
        textViews[index].setChecked(true);

        if (!showAnim) {
            switchIndicator(index);
            return;
        }

        // RELATIVE_TO_SELF measures the slide in widths of the old indicator, and because all
        // indicators are equally wide this lands on the target. For example, going from tab 1 to
        // tab 3 gives diff 2, a slide of two indicator widths to the right. A negative diff slides
        // left.
        float diff = index - currentIndex;
        final Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, diff,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchIndicator(index);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The old indicator itself slides, and switchIndicator then hides it and shows the target
        // one in place.
        indicators[currentIndex].startAnimation(animation);

        // fallback in case the animation has not ended by then
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The runnable fires 100 ms after the 300 ms duration. hasEnded keeps it from
                // switching again when onAnimationEnd already ran.
                if (!animation.hasEnded()) {
                    switchIndicator(index);
                }
            }
        }, 400);
    }

    final void switchIndicator(int index) {
        // The old indicator must be hidden before currentIndex is overwritten, or it would stay
        // visible.
        indicators[currentIndex].setVisibility(INVISIBLE);
        indicators[index].setVisibility(VISIBLE);
        currentIndex = index;
        animating = false;
    }

    /**
     * Subclasses can override these style hooks, which createTabs wraps in a ContextThemeWrapper
     * for each tab and indicator.
     */
    protected int getTextStyle() {
        return R.style.SwitchTabItemText;
    }

    protected int getIndicatorStyle() {
        return R.style.SwitchTabIndicator;
    }

    public void setDelegate(IndexListener delegate) {
        this.delegate = delegate;
    }
}
