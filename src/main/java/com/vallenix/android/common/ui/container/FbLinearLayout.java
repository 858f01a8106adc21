/*
 * A LinearLayout with the same constructor sequence of initAttributes followed by applyTheme, plus
 * an optional aspect-ratio step during measuring. When a ratio is set, the layout is measured
 * normally first and then measured again with the specs the ratio returns.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.AspectRatioMeasurer;
import unnamed.Themable;
import unnamed.ThemeUtils;
import unnamed.ViewInjectable;

public class FbLinearLayout extends LinearLayout implements ViewInjectable, Themable
{
    /**
     * Null means plain LinearLayout measuring with no second pass.
     */
    private AspectRatioMeasurer ratio;

    public FbLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbLinearLayout(Context context)
    {
        super(context);
        initAttributes(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
    }

    /**
     * Only stores the measurer; no layout is requested, so it takes effect on the next measure
     * pass.
     */
    public void setRatio(AspectRatioMeasurer ratio)
    {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass always runs so the view has a measured size before the ratio is
        // consulted.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] measureSpecs = ratio.computeMeasureSpecs(this);
            // The returned array holds the width spec at index 0 and the height spec at index 1;
            // this second pass decides the final size.
            super.onMeasure(measureSpecs[0], measureSpecs[1]);
        }
    }

    @Override
    public boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    @Override
    public void applyTheme()
    {
    }

    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
