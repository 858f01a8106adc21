/*
 * Title bar that reuses BackBar and changes only its right-side icon to the share drawable.
 * setSharing shows the ProgressViewUtils tip on the bar while sharing is on and hides it when
 * sharing is off.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.ui.bar.BackBar;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ProgressViewUtils;

public class ShareBar extends BackBar {

    public ShareBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShareBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareBar(Context context) {
        super(context);
    }

    @Override
    protected final void setDefaults() {
        // The base defaults run first, so the assignment below replaces any right drawable the
        // base sets.
        super.setDefaults();
        rightDrawableId = R.drawable.selector_bar_item_share;
    }

    public final void setSharing(boolean on) {
        if (on) {
            ProgressViewUtils.showTip(this);
        } else {
            ProgressViewUtils.hideTip(this);
        }
    }
}
