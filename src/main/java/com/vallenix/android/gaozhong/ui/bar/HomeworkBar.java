/*
 * Back bar whose right-hand item defaults to an add icon.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.bar.BackBar;
import com.gaokao.shensoiagpwioqetwt.R;

public class HomeworkBar extends BackBar
{
    public HomeworkBar(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public HomeworkBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HomeworkBar(final Context context)
    {
        super(context);
    }

    @Override
    protected final void setDefaults()
    {
        super.setDefaults();
        // Set after super.setDefaults so the parent's own default does not overwrite it, while
        // every other default stays as the parent sets it.
        rightDrawableId = R.drawable.selector_bar_item_add;
    }
}
