/*
 * A title bar whose left item shows a close icon but, like the back bar, handles clicks with a
 * BackClickListener.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BackClickListener;
import unnamed.DrawableRes;

public class CloseBar extends TitleBar {
    public CloseBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CloseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseBar(Context context) {
        super(context);
    }

    @Override
    protected final void setDefaults() {
        super.setDefaults();
        // This runs after XML parsing, so the close icon overrides any left drawable from the
        // attributes.
        leftDrawableId = DrawableRes.selector_bar_item_close;
    }

    @Override
    protected final void setupListeners() {
        super.setupListeners();
        // Attached after super.setupListeners, so it replaces the base left-click listener that
        // only reset the delegate.
        leftView.setOnClickListener(new BackClickListener(getContext()));
    }
}
