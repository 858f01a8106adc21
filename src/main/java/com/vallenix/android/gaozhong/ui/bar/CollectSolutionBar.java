/*
 * Solution bar variant that hides the answer-card slot and shows the browse-progress button. A tap
 * on that button reads a number from it with DimenUtils and hands it to the delegate's onProgress.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DimenUtils;

public class CollectSolutionBar extends SolutionBar
{
    public CollectSolutionBar(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CollectSolutionBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CollectSolutionBar(final Context context)
    {
        super(context);
    }

    @Override
    public final void bindListeners()
    {
        // Calling super first lets the two visibility settings below have the last word over the
        // parent's setup.
        super.bindListeners();

        answerCardWrapper.setVisibility(GONE);
        browseProgressWrapper.setVisibility(VISIBLE);
        browseProgressView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                // The progress view's centre x is passed on as the order.
                final int order = DimenUtils.parseIntText(browseProgressView);
                // A delegate must be set before the first tap, as it is used here without a null
                // check.
                delegate.onProgress(order);
            }
        });
    }
}
