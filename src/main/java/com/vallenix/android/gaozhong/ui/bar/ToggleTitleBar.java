/*
 * Title bar that subclasses ToggleBackBar and only forwards its three constructors, adding no
 * behaviour, so it acts exactly like ToggleBackBar.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.bar.ToggleBackBar;

@Deprecated
public class ToggleTitleBar extends ToggleBackBar {
    public ToggleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToggleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleTitleBar(Context context) {
        super(context);
    }
}
