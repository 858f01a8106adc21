/*
 * A segmented row of text tabs built from an array of names. A click restyles the old and new tabs
 * and forwards the click to a ViewAction. selectedIndex records which tab currently has the chosen
 * style, and checkedIndex records which tab applyTheme restyles as chosen. setChecked works by
 * simulating a click, so a selection made in code follows the same path, including the delegate
 * call. The resource setters take effect at the next setTabs or applyTheme.
 */
package com.vallenix.android.s.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.Dimens2;
import unnamed.DimenUtils;
import unnamed.ViewAction;

public class TitleTabView extends FbLinearLayout {
    /**
     * The 2dp value is converted once, when the class loads.
     */
    public static final int tabPadding = DimenUtils.dipToPx(2f);

    private int bgResId = R.drawable.shape_bg_bar;
    private int bgSelectedResId = R.drawable.shape_bg_bar_selected;
    private int textResId = R.color.text_102;
    private int textSelectedResId = R.color.text_103;

    /**
     * -1 means no tab is selected or checked yet.
     */
    int selectedIndex = -1;
    int checkedIndex = -1;

    ViewAction delegate;

    public TitleTabView(Context context) {
        super(context);
    }

    public TitleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBgResId(final int bgResId) {
        this.bgResId = bgResId;
    }

    public void setBgSelectedResId(final int bgSelectedResId) {
        this.bgSelectedResId = bgSelectedResId;
    }

    public void setTextResId(final int textResId) {
        this.textResId = textResId;
    }

    public void setTextSelectedResId(final int textSelectedResId) {
        this.textSelectedResId = textSelectedResId;
    }

    /**
     * A null array leaves the current tabs in place. An empty array clears them, and then
     * setChecked(0) finds no child and does nothing.
     */
    public void setTabs(String[] names) {
        if (names == null) {
            return;
        }
        // Old tabs are removed and selectedIndex is reset, so the setChecked(0) below styles the
        // new first tab as chosen.
        removeAllViews();
        selectedIndex = -1;

        getThemePlugin().applyBackground(this, bgResId);
        setPadding(tabPadding, tabPadding, tabPadding, tabPadding);

        // The child position equals the tag index, and updateTabStyle relies on this because it
        // looks tabs up with getChildAt.
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            TextView textView = new TextView(getContext());
            textView.setText(name);
            int padding = DimenUtils.dipToPx(3f);
            textView.setPadding(Dimens2.horizontalPadding, padding, Dimens2.horizontalPadding, padding);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // Clicking the already selected tab skips restyling but still calls the
                    // delegate. For example, if tab 0 is selected and tab 2 is clicked, tab 2 gets
                    // the chosen style, tab 0 reverts to normal and selectedIndex becomes 2.
                    if (index != selectedIndex) {
                        updateTabStyle(index, true);
                        checkedIndex = index;
                        if (selectedIndex != -1) {
                            updateTabStyle(selectedIndex, false);
                        }
                        selectedIndex = index;
                    }
                    if (delegate != null) {
                        delegate.onViewAction(v);
                    }
                }
            });

            addView(textView, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // Each new tab starts unchosen, and the setChecked(0) at the end marks the first one.
            updateTabStyle(i, false);
        }
        // Because this goes through performClick, the delegate is also notified when the tabs are
        // first built.
        setChecked(0);
    }

    final void updateTabStyle(int index, boolean chosen) {
        TextView textView = (TextView) getChildAt(index);
        getThemePlugin().applyBackground(textView, chosen ? bgSelectedResId : bgResId);
        getThemePlugin().applyTextColor(textView, chosen ? textSelectedResId : textResId);
    }

    /**
     * An index outside the current children is ignored.
     */
    public void setChecked(int index) {
        if (index >= 0 && index < getChildCount()) {
            getChildAt(index).performClick();
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Applied to this view.
        getThemePlugin().applyBackground(this, bgResId);
        for (int i = 0; i < getChildCount(); i++) {
            // The tab whose tag equals checkedIndex gets the chosen style again and all others get
            // the normal style.
            updateTabStyle(i, (Integer) ((TextView) getChildAt(i)).getTag() == checkedIndex);
        }
    }
}
