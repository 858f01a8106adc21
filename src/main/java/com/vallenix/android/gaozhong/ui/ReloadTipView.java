/*
 * Inflates a reload tip layout into this linear container, binds its reload text view by
 * annotation-driven injection, and restyles that view's text colour and top drawable whenever the
 * theme is applied.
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

public class ReloadTipView extends FbLinearLayout
{
    /**
     * Filled by ViewInjector from the inflated layout; applyTheme uses it, so it must have been
     * injected by initAttributes first.
     */
    @ViewInject(id = R.id.reload)
    private TextView reloadView;

    public ReloadTipView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public ReloadTipView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ReloadTipView(final Context context)
    {
        super(context);
    }

    @Override
    protected final void initAttributes(final Context context, final LayoutInflater inflater, final AttributeSet attrs)
    {
        super.initAttributes(context, inflater, attrs);
        // Attaching to this view (third argument true) makes the layout's children children of
        // this container, which the injection on the next line then searches.
        inflater.inflate(R.layout.view_reload_tip, this, true);
        ViewInjector.injectViews(this, this);
    }

    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyTextColor(reloadView, R.color.text_homework_group_light);
        getThemePlugin().applyTopDrawable(reloadView, R.drawable.selector_bg_reload);
    }
}
