/*
 * A title bar with text on both sides, where the left text acts as a back button.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BackClickListener;

public class TextBackBar extends TitleBar {

    public TextBackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextBackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextBackBar(Context context) {
        super(context);
    }

    @Override
    protected final void setDefaults() {
        super.setDefaults();
        // With both sides in text mode and the title left at its default text mode, TitleBar picks
        // the layout that has both left and right text.
        leftMode = "text";
        rightMode = "text";
    }

    @Override
    protected final void setupListeners() {
        super.setupListeners();
        // Set after the base listeners, so it replaces the base left listener that reset the
        // delegate.
        leftView.setOnClickListener(new BackClickListener(getContext()));
    }
}
