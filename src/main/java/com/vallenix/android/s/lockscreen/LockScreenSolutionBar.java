/*
 * Solution bar for the lock-screen history screen. After the base wiring it hides the scratch,
 * answer card and more controls and forces collect and share to show. It sends share taps to the
 * delegate's onRetry, which LockScreenSolutionActivity uses to start sharing.
 */
package com.vallenix.android.s.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.gaozhong.ui.bar.SolutionBar;

public class LockScreenSolutionBar extends SolutionBar {

    public LockScreenSolutionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LockScreenSolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreenSolutionBar(Context context) {
        super(context);
    }

    @Override
    public final void bindListeners() {
        super.bindListeners();
        scratchWrapper.setVisibility(GONE);
        answerCardWrapper.setVisibility(GONE);
        collectWrapper.setVisibility(VISIBLE);
        shareWrapper.setVisibility(VISIBLE);
        moreWrapper.setVisibility(GONE);

        // Replaces the share button's click handler so a tap calls delegate.onRetry rather than
        // any share action the base bar may bind.
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onRetry();
            }
        });
    }
}
