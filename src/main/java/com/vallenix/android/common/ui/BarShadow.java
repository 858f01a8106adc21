/*
 * View that paints itself with the themed shadow_bar background, applied in every constructor so
 * it is styled as soon as it exists.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.ColorRes2;
import unnamed.Themable;
import unnamed.ThemeUtils;

public class BarShadow extends View implements Themable {

    public BarShadow(Context context) {
        super(context);
        applyTheme();
    }

    public BarShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public BarShadow(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        applyTheme();
    }

    @Override
    public final void applyTheme() {
        getThemePlugin().applyBackground(this, ColorRes2.shadow_bar);
    }

    @Override
    public final boolean isThemeEnabled() {
        // Follows only the context's theme setting, since this view has no load state.
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
