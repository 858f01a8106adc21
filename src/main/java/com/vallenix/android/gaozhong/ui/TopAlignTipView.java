/*
 * Vertical linear container that inflates a tip layout and binds its title text view by injection.
 * Callers set the title through setTitle, and applyTheme restyles the title's background and text
 * colour.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ViewInject;
import unnamed.ViewInjector;

public class TopAlignTipView extends FbLinearLayout
{
    @ViewInject(id = R.id.text_title)
    private TextView titleView;

    public TopAlignTipView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TopAlignTipView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TopAlignTipView(final Context context)
    {
        super(context);
    }

    @Override
    protected final void initAttributes(final Context context, final LayoutInflater inflater, final AttributeSet attrs)
    {
        super.initAttributes(context, inflater, attrs);
        // Vertical orientation stacks the inflated children top to bottom.
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.view_top_align_tip, this, true);
        ViewInjector.injectViews(this, this);
    }

    /**
     * Relies on titleView having been injected by initAttributes.
     */
    public final void setTitle(final String title)
    {
        this.titleView.setText(title);
    }

    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        // The tip drawable is set on the title itself, not on the container.
        getThemePlugin().applyBackground(titleView, R.drawable.top_align_tip);
        getThemePlugin().applyTextColor(titleView, R.color.text_bar);
    }
}
