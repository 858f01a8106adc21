/*
 * Radio group of three font-size buttons that maps the checked button to a size of 16, 19 or 22
 * and reports it through the delegate's onSelected. setDefaultFontSize maps a stored size back to
 * a button. init inflates and injects the buttons, installs the change listener and applies the
 * theme once, and theming goes through the shared ThemePlugin instance.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.IndexCallback;
import unnamed.ViewInject;
import unnamed.ViewInjectable;
import unnamed.ViewInjector;
import unnamed.Themable;
import unnamed.ThemeUtils;

public class FontBar extends RadioGroup implements ViewInjectable, Themable
{
    /**
     * Package-private receiver for size changes; it must be set before any button is checked,
     * including through setDefaultFontSize, because the listener calls it without a null check.
     */
    IndexCallback delegate;

    @ViewInject(id = R.id.small_font_btn)
    private RadioButton smallFontButton;

    @ViewInject(id = R.id.medium_font_btn)
    private RadioButton mediumFontButton;

    @ViewInject(id = R.id.large_font_btn)
    private RadioButton largeFontButton;

    public FontBar(final Context context)
    {
        super(context);
        init(context);
    }

    public FontBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context)
    {
        // With a root given, inflate attaches the layout to this group, so the buttons become its
        // children and take part in its single-check behaviour.
        LayoutInflater.from(context).inflate(R.layout.view_font_bar, this);
        ViewInjector.injectViews(this, this);

        this.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public final void onCheckedChanged(final RadioGroup group, final int checkedId)
            {
                // Any other id, such as -1 after clearCheck, reports nothing.
                if (checkedId == R.id.small_font_btn)
                {
                    delegate.onSelected(16);
                }
                else if (checkedId == R.id.medium_font_btn)
                {
                    delegate.onSelected(19);
                }
                else if (checkedId == R.id.large_font_btn)
                {
                    delegate.onSelected(22);
                }
            }
        });

        // Colours the injected buttons as soon as they exist.
        applyTheme();
    }

    public void setDelegate(final IndexCallback delegate)
    {
        this.delegate = delegate;
    }

    public void setDefaultFontSize(final int fontSize)
    {
        // Any size other than 22 or 19, for example 18 or 0, falls back to the small button; check
        // then fires the listener, which reports 16 to the delegate, unless that button was
        // already checked.
        if (fontSize == 22)
        {
            check(R.id.large_font_btn);
        }
        else if (fontSize == 19)
        {
            check(R.id.medium_font_btn);
        }
        else
        {
            check(R.id.small_font_btn);
        }
    }

    @Override
    public final void applyTheme()
    {
        getThemePlugin().applyTextColor(smallFontButton, R.color.selector_text_font_size);
        getThemePlugin().applyTextColor(mediumFontButton, R.color.selector_text_font_size);
        getThemePlugin().applyTextColor(largeFontButton, R.color.selector_text_font_size);
    }

    @Override
    public final boolean isThemeEnabled()
    {
        // Whether theming is on comes from the context.
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin()
    {
        return ThemePlugin.getInstance();
    }
}
