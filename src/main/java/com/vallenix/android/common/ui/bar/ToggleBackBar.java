/*
 * A back bar whose title is a checkable toggle. With the side modes at their defaults, TitleBar
 * falls back to its default layout, because only the right-text combinations select the toggle
 * layout.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleBackBar extends BackBar {

    public ToggleBackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToggleBackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleBackBar(Context context) {
        super(context);
    }

    @Override
    public final void setDefaults() {
        super.setDefaults();
        titleMode = "toggle";
    }
}
