/*
 * Lays out children in rows from left to right, wrapping to a new row when the next child would
 * pass the right padding edge or when the previous child asked for a line break. onMeasure
 * measures each visible child, works out its top-left corner and stores it in the child's
 * LayoutParams. onLayout then places children at those stored corners, so it depends on a measure
 * pass having run first. The gap after a child comes from its own LayoutParams when that value is
 * not negative, and otherwise from this layout. The gap between rows always comes from this
 * layout.
 */
package com.vallenix.android.common.ui.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.StyleableRes;
import unnamed.Themable;
import unnamed.ThemeUtils;
import unnamed.ViewInjectable;

/**
 * Lay out views in a flow, from left to right, top to bottom. When the end is reached, break to the next line. It supports break line, horizontal spacing, and
 * vertical spacing; the horizontal spacing is defined either in this ViewGroup or in the children.
 */
public class FbFlowLayout extends ViewGroup implements ViewInjectable, Themable
{
    /**
     * Default gap in pixels after each child, used when the child's LayoutParams spacing is
     * negative; 0 unless set from XML or the setter.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public FbFlowLayout(Context context)
    {
        super(context);
        initAttributes(context, LayoutInflater.from(context), null);
    }

    public FbFlowLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, LayoutInflater.from(context), attrs);
    }

    /**
     * Reads both spacings from XML; with a null attribute set both stay 0.
     */
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.FbFlowLayout);
            try
            {
                horizontalSpacing = a.getDimensionPixelSize(StyleableRes.FbFlowLayout_horizontal_spacing, 0);
                verticalSpacing = a.getDimensionPixelSize(StyleableRes.FbFlowLayout_vertical_spacing, 0);
            }
            finally
            {
                a.recycle();
            }
        }
    }

    /**
     * Only stores the value; this setter requests no layout, so the value is used from the next
     * measure pass on.
     */
    public void setHorizontalSpacing(int horizontalSpacing)
    {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing)
    {
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Right edge available to content; a child fits on the current row while startX plus its
        // width is at most this.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays on one row and
        // breakLine flags are ignored too.
        boolean hasMaxWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        int startX = getPaddingLeft();
        int startY = getPaddingTop();

        int count = getChildCount();
        int totalHeight = startY;
        int maxLineWidth = 0;
        int lineHeight = 0;
        boolean breakLine = false;
        // Keeps the last visible child's spacing after the loop, so the final row's width can drop
        // the gap after its last child.
        int horSpacing = 0;
        for (int i = 0; i < count; i ++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }

            // Let the child decide itself's size
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            // The LayoutParams default of -1 falls back to the layout-wide spacing; 0 or more
            // overrides it for this child.
            if (lp.horizontalSpacing >= 0)
            {
                horSpacing = lp.horizontalSpacing;
            }
            else
            {
                horSpacing = this.horizontalSpacing;
            }

            // Check if we need a break line
            if (hasMaxWidth && (breakLine || startX + child.getMeasuredWidth() > maxWidth))
            {
                totalHeight += lineHeight + verticalSpacing;
                lineHeight = 0;
                maxLineWidth = Math.max(maxLineWidth, startX - horSpacing);
                startX = getPaddingLeft();
            }

            // These offsets include padding and are relative to this layout; onLayout uses them
            // unchanged.
            lp.left = startX;
            lp.top = totalHeight;
            startX += child.getMeasuredWidth() + horSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());

            // The flag applies to the next visible child, not this one; GONE children are skipped
            // and do not consume it.
            breakLine = lp.breakLine;
        }

        // Closes the last row, which the loop never ends with a wrap.
        if (count != 0)
        {
            totalHeight += lineHeight;
            maxLineWidth = Math.max(maxLineWidth, startX - horSpacing);
        }

        // Adds right and bottom padding, then resolveSize clamps the result to the parent's
        // constraint when one exists.
        maxLineWidth += getPaddingRight();
        totalHeight += getPaddingBottom();
        setMeasuredDimension(resolveSize(maxLineWidth, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
    }

    // Arrange the child according to the left and top of their LayoutParams
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        for (int i = 0; i < count; i ++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
            {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Child coordinates are taken straight from onMeasure, so the l and t arguments are
            // not needed.
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
    {
        // Returning false makes the framework convert foreign params through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        // Only width and height survive the conversion; spacing resets to -1 (layout default) and
        // breakLine to false.
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void applyTheme()
    {
    }

    @Override
    public final boolean isThemeEnabled()
    {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }

    /**
     * Per-child settings: the gap after this child, a flag that sends the next child to a new row,
     * and the position computed in onMeasure.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams
    {
        // The spacing between this view and its next view.
        public int horizontalSpacing = -1;
        public boolean breakLine = false;

        /**
         * Written by onMeasure and read by onLayout; the values are stale until a measure pass has
         * run.
         */
        public int left;
        public int top;

        public LayoutParams(int w, int h)
        {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs)
        {
            super(c, attrs);

            TypedArray a = c.obtainStyledAttributes(attrs, StyleableRes.FbFlowLayout_LayoutParams);
            try
            {
                // Defaulting to -1 rather than 0 keeps "not set" distinct from an explicit zero
                // gap.
                horizontalSpacing = a.getDimensionPixelSize(StyleableRes.FbFlowLayout_LayoutParams_layout_horizontal_spacing, -1);
                breakLine = a.getBoolean(StyleableRes.FbFlowLayout_LayoutParams_layout_break_line, false);
            }
            finally
            {
                a.recycle();
            }
        }
    }
}
