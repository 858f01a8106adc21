/*
 * Adds nothing to BackAndTextBar beyond three constructors that pass their arguments straight
 * through, and it is marked deprecated.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.bar.BackAndTextBar;

@Deprecated
public class BackAndFinishBar extends BackAndTextBar
{
    public BackAndFinishBar(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BackAndFinishBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BackAndFinishBar(final Context context)
    {
        super(context);
    }
}
