/*
 * A back bar whose right item is text. setDefaults forces rightMode to "text" after the XML is
 * read, and with the other modes at their defaults this selects the right-text title layout.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

public class BackAndTextBar extends BackBar {

    public BackAndTextBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackAndTextBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAndTextBar(Context context) {
        super(context);
    }

    @Override
    public final void setDefaults() {
        super.setDefaults();
        rightMode = "text";
    }
}
