/*
 * Draws a set of scratch paths, each a list of float arrays, by handing them to ScratchUtils on
 * every draw with the view's current width and height. setPaths replaces the set and invalidates
 * the view so the new paths are drawn. Until setPaths is called, the field is null and is passed
 * on unchanged.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import unnamed.ScratchUtils;

public class SvgScratchView extends View {

    private List<List<float[]>> paths;

    public SvgScratchView(Context context) {
        super(context);
    }

    public SvgScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SvgScratchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setPaths(List<List<float[]>> paths) {
        this.paths = paths;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ScratchUtils.drawScratchPaths(getContext(), canvas, this.paths, 0.0F, 0.0F, 1.0F,
                this.getWidth(), this.getHeight());
    }
}
