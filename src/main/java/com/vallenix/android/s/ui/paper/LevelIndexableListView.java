/*
 * Draws a side index bar, possibly with nested child bars, over the right edge of a ListView and
 * gives it touches before the list. Scrolling shows the bar, and touches the bar consumes are not
 * passed on to the list. refreshScroller rebuilds the bar object for the current theme, so the
 * indexer and the listener are kept here and handed to each new bar.
 */
package com.vallenix.android.s.ui.paper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;

import unnamed.IndexStateListener;
import unnamed.IndicatorStyle;
import unnamed.ItemTree;
import unnamed.ShapeParams;
import unnamed.SideIndexBar;

/**
 * List with a level index bar at its right edge (letters, then the groups under a letter): the bar
 * shows while the list scrolls and jumps to the group touched.
 */
public class LevelIndexableListView extends ListView {
    /**
     * Never null after construction, since every constructor calls refreshScroller.
     */
    private SideIndexBar scroller;
    private IndexStateListener delegate;
    private ItemTree indexer;

    public LevelIndexableListView(Context context) {
        super(context);
        refreshScroller();
    }

    public LevelIndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshScroller();
    }

    public LevelIndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshScroller();
    }

    protected IndicatorStyle getIndicatorStyle(ThemePlugin.THEME theme) {
        // The day theme gets the light style, and any other theme gets the dark one.
        return theme == ThemePlugin.THEME.DAY ? IndicatorStyle.createLightStyle(2) : IndicatorStyle.createDarkStyle(2);
    }

    /** Builds the bar again in the current theme. */
    public final void refreshScroller() {
        scroller = new SideIndexBar(getContext(), this, getIndicatorStyle(ThemePlugin.getInstance().getTheme()));
        scroller.listener = delegate;
        if (indexer != null) {
            scroller.setItemTree(indexer);
        }
        // Before the first size is known, onSizeChanged lays the bar out instead; later rebuilds
        // must lay it out here because no size change follows.
        if (getWidth() > 0) {
            scroller.layoutBar(getWidth(), getHeight(), 0, 0);
        }
        invalidate();
    }

    /** Hides the bar. */
    public final void resetScroller() {
        scroller.setState(SideIndexBar.STATE_NORMAL);
        invalidate();
    }

    public final void setIndexer(ItemTree indexer) {
        this.indexer = indexer;
        scroller.setItemTree(indexer);
    }

    public final void setLevelIndexScrollerDelegate(IndexStateListener delegate) {
        this.delegate = delegate;
        scroller.listener = delegate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scroller.layoutBar(w, h, 0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scroller != null && indexer != null) {
            // Shows the bar, or keeps it up for a while longer.
            scroller.setState(scroller.state == SideIndexBar.STATE_NORMAL ? SideIndexBar.STATE_APPEAR : SideIndexBar.STATE_VANISH);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The bar gets each touch first, but only once an indexer is set; a touch it consumes does
        // not scroll the list.
        if (indexer != null && scroller.onTouchEvent(ev)) {
            invalidate();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the bar sits on top of the items.
        super.dispatchDraw(canvas);
        if (indexer != null) {
            drawBar(canvas, scroller);
        }
    }

    private static void drawBar(Canvas canvas, SideIndexBar bar) {
        // The normal state means hidden, and an empty label list has nothing to show; a child bar
        // is still drawn in either case.
        if (bar.state != SideIndexBar.STATE_NORMAL && !bar.labels.isEmpty()) {
            ShapeParams shape = bar.config.shapeStyle;
            int alpha = (int) (bar.alpha * 255);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(shape.backgroundColor);
            // setColor also sets alpha from the color, so the fade alpha is set again after every
            // color change.
            paint.setAlpha(alpha);
            canvas.drawRoundRect(bar.bounds, bar.labelWidth / 2, bar.labelWidth / 2, paint);
            paint.setTextSize(bar.scaledDensity * shape.textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Labels share the height inside the padding evenly. Example: bounds 520 high, padding
            // 10, ten labels: step is 50 and label 0 is centred at top + 35; subtracting half of
            // ascent + descent turns that centre into the baseline drawText expects.
            float step = (bar.bounds.height() - bar.padding * 2) / bar.labels.size();
            for (int i = 0; i < bar.labels.size(); i++) {
                paint.setColor(i == bar.selectedIndex ? shape.accentColor : shape.foregroundColor);
                paint.setAlpha(alpha);
                float y = bar.bounds.top + bar.padding + step * i + step / 2 - (paint.ascent() + paint.descent()) / 2;
                canvas.drawText(bar.labels.get(i), bar.bounds.centerX(), y, paint);
            }
        }
        if (bar.childBar != null) {
            // Nested bars are drawn after their parent so they appear over it.
            drawBar(canvas, bar.childBar);
        }
    }
}
