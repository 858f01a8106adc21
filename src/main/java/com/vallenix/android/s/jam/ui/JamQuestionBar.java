/*
 * Reuses the shared question bar but hides six of its button wrappers, leaving only the controls
 * this bar does not hide.
 */
package com.vallenix.android.s.jam.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.gaozhong.ui.bar.QuestionBar;

public class JamQuestionBar extends QuestionBar {
    public JamQuestionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JamQuestionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JamQuestionBar(Context context) {
        super(context);
    }

    @Override
    public final void bindListeners() {
        // The base bindings run first, so these GONE calls override whatever visibility the base
        // class set while wiring its listeners.
        super.bindListeners();
        browseProgressWrapper.setVisibility(GONE);
        removeWrapper.setVisibility(GONE);
        correctionWrapper.setVisibility(GONE);
        collectWrapper.setVisibility(GONE);
        shareWrapper.setVisibility(GONE);
        moreWrapper.setVisibility(GONE);
    }
}
