/*
 * Limits a level-indexable list to single choice and reports changes of the checked row to one
 * optional listener. Checks made from code through setItemChecked and checks made by taps through
 * performItemClick both go through notifyChoiceChanged, which uses checkedPosition to drop
 * repeats. setCheckedItem checks a row without notifying and only records it. The indicator style
 * follows the day or night theme.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.ui.paper.LevelIndexableListView;

import unnamed.IndicatorStyle;
import unnamed.OnChoiceChangedListener;

public class SingleChoiceListView extends LevelIndexableListView
{
    private OnChoiceChangedListener choiceListener;
    /**
     * Last position reported or set without notice; -1 means none yet, so the first choice at any
     * row index 0 or above is reported if a listener exists.
     */
    private int checkedPosition = -1;

    public SingleChoiceListView(final Context context)
    {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public SingleChoiceListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public SingleChoiceListView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setOnChoiceChangedListener(final OnChoiceChangedListener listener)
    {
        this.choiceListener = listener;
    }

    public final void setCheckedItem(final int position)
    {
        super.setItemChecked(position, true);
        checkedPosition = position;
    }

    @Override
    public void setItemChecked(final int position, final boolean value)
    {
        super.setItemChecked(position, value);
        notifyChoiceChanged(position);
    }

    @Override
    public boolean performItemClick(final View view, final int position, final long id)
    {
        final boolean success = super.performItemClick(view, position, id);
        // The position is read after super has handled the click, so in single-choice mode it is
        // the row that is now checked.
        notifyChoiceChanged(getCheckedItemPosition());
        return success;
    }

    private void notifyChoiceChanged(final int position)
    {
        // Without a listener, checkedPosition is not updated, so a listener attached later still
        // hears the next change. Example: row 3 checked with no listener leaves -1; after a
        // listener is added, a tap on row 3 reports 3.
        if (choiceListener != null && checkedPosition != position)
        {
            choiceListener.onChoiceChanged(position);
            checkedPosition = position;
        }
    }

    @Override
    protected final IndicatorStyle getIndicatorStyle(final ThemePlugin.THEME theme)
    {
        // The day theme gets the light indicator style and every other theme the dark one; both
        // are created with 1.
        return theme == ThemePlugin.THEME.DAY ?
                IndicatorStyle.createLightStyle(1) :
                IndicatorStyle.createDarkStyle(1);
    }
}
