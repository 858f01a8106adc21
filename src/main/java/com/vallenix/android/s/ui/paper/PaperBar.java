package com.vallenix.android.s.ui.paper;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.s.ui.bar.TabbedBackBar;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Title bar of the paper list: back, the term tabs, and a search button on the right.
 */
public class PaperBar extends TabbedBackBar {
    public PaperBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PaperBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaperBar(Context context) {
        super(context);
    }

    @Override
    public void setDefaults() {
        super.setDefaults();
        // Set after super.setDefaults so it replaces whatever the base bar put in rightDrawableId.
        rightDrawableId = R.drawable.search_icon_search;
    }
}
