/*
 * A title bar whose left item is a back button with a fixed back icon.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.BackClickListener;
import unnamed.DrawableRes;

public class BackBar extends TitleBar {

    public BackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackBar(Context context) {
        super(context);
    }

    @Override
    protected void setDefaults() {
        super.setDefaults();
        // This is set after the XML attributes are read, so the back icon replaces any left
        // drawable given in XML.
        leftDrawableId = DrawableRes.selector_bar_item_back;
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // This runs after the base listeners, so this click listener replaces the base left
        // listener that reset the delegate.
        leftView.setOnClickListener(new BackClickListener(getContext()));
    }
}
