/*
 * Extends the single-choice list so a row whose adapter item is a ClickableItem with isClickable()
 * false swallows taps. Such a tap neither changes the checked row nor notifies the choice
 * listener, while rows of any other item type behave as in the parent.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ClickableItem;

public class SingleChoiceListViewWithSection extends SingleChoiceListView
{
    public SingleChoiceListViewWithSection(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SingleChoiceListViewWithSection(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SingleChoiceListViewWithSection(final Context context)
    {
        super(context);
    }

    @Override
    public boolean performItemClick(final View view, final int position, final long id)
    {
        if (getAdapter().getItem(position) instanceof ClickableItem)
        {
            if (!((ClickableItem) getAdapter().getItem(position)).isClickable())
            {
                // Returning true reports the click as handled while skipping super, so the checked
                // position stays as it was.
                return true;
            }
        }
        return super.performItemClick(view, position, id);
    }
}
