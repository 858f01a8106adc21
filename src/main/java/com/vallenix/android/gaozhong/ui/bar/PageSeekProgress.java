/*
 * Draws a filled rectangle from its left edge covering progress / max of its width, over a themed
 * background colour. setMax only stores the value, while setProgress also triggers a redraw.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.Themable;
import unnamed.ThemeUtils;

public class PageSeekProgress extends View implements Themable
{
    private int max;
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageSeekProgress(final Context context)
    {
        super(context);
    }

    public PageSeekProgress(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PageSeekProgress(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setMax(final int max)
    {
        this.max = max;
    }

    public int getMax()
    {
        return this.max;
    }

    public final void setProgress(final int progress)
    {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        // Example: width 300, progress 3 and max 9 fill 100 px.
        final int progressWidth = (int) (getWidth() * ((float) progress / max));
        // The fill colour is looked up on every draw, so a theme switch shows at the next
        // invalidate without any stored colour.
        paint.setColor(ThemeUtils.getColor(getContext(), R.color.bg_page_seek_progress));
        canvas.drawRect(0, 0, progressWidth, getHeight(), paint);
    }

    @Override
    public final void applyTheme()
    {
        // The background shows the unfilled part; invalidate then repaints the fill in the current
        // theme's colour.
        getThemePlugin().applyBackgroundVariant(this, R.color.bg_page_seek_progress_default);
        invalidate();
    }

    @Override
    public final boolean isThemeEnabled()
    {
        // Always reports itself themable, without checking context settings.
        return true;
    }

    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
