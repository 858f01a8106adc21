/*
 * A RelativeLayout with the constructor hooks initAttributes and applyTheme, an optional
 * aspect-ratio second measure pass, and a parseAttributes hook. If the layout was given an
 * attribute set at construction, parseAttributes runs once on it. If not, parseAttributes runs on
 * each child's attribute set as the children's LayoutParams are inflated.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.AspectRatioMeasurer;
import unnamed.Themable;
import unnamed.ThemeUtils;
import unnamed.ViewInjectable;

public class FbRelativeLayout extends RelativeLayout implements ViewInjectable, Themable
{
    /**
     * Set only when the constructor received a non-null attribute set; it is never reset
     * afterwards.
     */
    private boolean attributesParsed = false;
    private AspectRatioMeasurer ratio;

    public FbRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, LayoutInflater.from(context), attrs);
        applyTheme();
    }

    public FbRelativeLayout(Context context)
    {
        super(context);
        initAttributes(context, LayoutInflater.from(context), null);
        applyTheme();
    }

    /**
     * Called from the constructor, so an overridden parseAttributes runs before subclass field
     * initializers.
     */
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        if (attrs != null)
        {
            attributesParsed = true;
            parseAttributes(attrs);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        // A layout built without attributes has the flag false, so each inflated child's attribute
        // set is passed to parseAttributes.
        if (!attributesParsed)
        {
            parseAttributes(attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    protected void parseAttributes(AttributeSet attrs)
    {
    }

    public void setRatio(AspectRatioMeasurer ratio)
    {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same two-pass approach as the linear variant: a normal measure first, then, with a
        // ratio, a remeasure using the width and height specs it computes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio != null) {
            int[] measureSpecs = ratio.computeMeasureSpecs(this);
            super.onMeasure(measureSpecs[0], measureSpecs[1]);
        }
    }

    @Override
    public final boolean isThemeEnabled() {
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
