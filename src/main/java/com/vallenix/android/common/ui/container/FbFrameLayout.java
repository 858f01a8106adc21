/*
 * A FrameLayout that, in each constructor, runs the initAttributes hook and then applyTheme. Both
 * hooks are empty here and can be overridden. Whether theming is on is decided from the view's
 * context.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.Themable;
import unnamed.ThemeUtils;
import unnamed.ViewInjectable;

public class FbFrameLayout extends FrameLayout implements ViewInjectable, Themable
{
    public FbFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbFrameLayout(Context context)
    {
        super(context);
        initAttributes(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    /**
     * Runs inside the constructor, so an override sees its own subclass fields before their
     * initializers have run.
     */
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
    }

    @Override
    public boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    @Override
    public void applyTheme()
    {
    }

    /**
     * Returns the shared ThemePlugin instance instead of keeping a reference in the view.
     */
    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
