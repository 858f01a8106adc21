/*
 * Shows progress as a row of maxProgress image views, the first progress of them using the filled
 * drawable and the rest the empty one. initAttributes reads the count, spacing and both drawable
 * IDs from XML. setProgress rebuilds every child from those values, while refreshChild and
 * applyTheme only re-apply drawables to children that already exist. The setters for count,
 * spacing and drawables just store values, so the change shows on the next setProgress call.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.StyleableRes;

public class DiscreteProgressBar extends FbLinearLayout {

    private int maxProgress;
    private int progress;
    private int spacing;
    private int drawableId;
    private int emptyDrawableId;

    public DiscreteProgressBar(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public DiscreteProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater,
                               AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        TypedArray ta =
                getContext().obtainStyledAttributes(attrs,
                        StyleableRes.DiscreteProgressBar, 0, 0);
        // The defaults are five steps, no spacing and 0 for both drawables. A 0 drawable stops
        // setProgress from building the row until a drawable is set.
        maxProgress = ta.getInteger(StyleableRes.DiscreteProgressBar_discreteProgressMax, 5);
        spacing = ta.getDimensionPixelSize(StyleableRes.DiscreteProgressBar_discreteProgressSpacing, 0);
        drawableId = ta.getResourceId(StyleableRes.DiscreteProgressBar_discreteProgressDrawable, 0);
        emptyDrawableId = ta.getResourceId(StyleableRes.DiscreteProgressBar_discreteProgressEmptyDrawable, 0);
        ta.recycle();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        // Progress is stored before this check, so getProgress returns the new value even when no
        // row can be built.
        if (drawableId == 0 || emptyDrawableId == 0) {
            return;
        }
        // The row is rebuilt from scratch on each call. With max 5 and progress 2, indexes 0 and 1
        // are filled and 2 to 4 are empty. A progress above 5 fills all five, and 0 or below fills
        // none.
        removeAllViews();
        for (int i = 0; i < maxProgress; ++i) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Index 0 gets no margin, so spacing appears only between images and the row starts
            // flush left.
            if (i != 0) {
                lp.setMargins(spacing, 0, 0, 0);
            }
            int resource = i < progress ? drawableId : emptyDrawableId;
            getThemePlugin().applyImageResource(imageView, resource);
            addView(imageView, lp);
        }
    }

    /**
     * Re-applies the filled drawable to one child built by setProgress. Indexes at or above
     * progress are ignored, so this never turns a slot empty.
     */
    public final void refreshChild(int index) {
        if (drawableId == 0 || emptyDrawableId == 0 || index >= progress) {
            return;
        }
        ImageView imageView = (ImageView) getChildAt(index);
        getThemePlugin().applyImageResource(imageView, drawableId);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setEmptyDrawableId(int emptyDrawableId) {
        this.emptyDrawableId = emptyDrawableId;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Walks the existing children instead of rebuilding them, using the same index < progress
        // split as setProgress.
        for (int i = 0; i < getChildCount(); ++i) {
            ImageView imageView = (ImageView) getChildAt(i);
            int resource = i < progress ? drawableId : emptyDrawableId;
            getThemePlugin().applyImageResource(imageView, resource);
        }
    }
}
