/*
 * Replaces the base refresh so it only sets fixed captions on both buttons.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;

public class JamReportButton extends ReportButton {

    public JamReportButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JamReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JamReportButton(Context context) {
        super(context);
    }

    /**
     * Leaves the left button's enabled state alone and never reads delegate, so it can run before
     * setDelegate.
     */
    @Override
    public final void refresh() {
        leftButton.setText("查看解析");
        rightButton.setText("分享");
    }
}
