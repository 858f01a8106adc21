package com.vallenix.android.s.markedquestion.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.s.ui.bar.TabbedBackBar;

/**
 * Title bar of the marked questions: back, the tree/list tabs, and the filter as text on the
 * right.
 */
public class MarkedQuestionsBar extends TabbedBackBar {
    public MarkedQuestionsBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarkedQuestionsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkedQuestionsBar(Context context) {
        super(context);
    }

    @Override
    public void setDefaults() {
        super.setDefaults();
        // Set after super.setDefaults so this value is the one that stays. It makes the right-side
        // item show as text.
        rightMode = "text";
    }
}
