/*
 * Rich input cell that differs only in its label divider, which it sets to three spaces once the
 * base attributes are applied.
 */
package com.vallenix.android.gaozhong.ui.input;

import android.content.Context;
import android.util.AttributeSet;

public class LoginInputCell extends RichInputCell {

    public LoginInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoginInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginInputCell(Context context) {
        super(context);
    }

    @Override
    protected final void applyAttributes() {
        super.applyAttributes();
        // Runs after super, so it replaces the colon separator set when showSeparator is true.
        labelDivider.setText("   ");
    }
}
