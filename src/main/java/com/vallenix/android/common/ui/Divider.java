/*
 * A plain view whose only content is a themed divider background from the shared ThemePlugin.
 * isThemeEnabled defers to ThemeUtils for this view's context.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.ColorRes;
import unnamed.ThemeUtils;
import unnamed.Themable;

public class Divider extends View implements Themable {
    public Divider(Context context) {
        super(context);
        init();
    }

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Divider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor routes here, so the divider colour is set before the view is first drawn,
     * without waiting for an outside applyTheme call.
     */
    private void init() {
        applyTheme();
    }

    @Override
    public final void applyTheme() {
        ThemePlugin.getInstance().applyBackgroundVariant(this, ColorRes.divider);
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
