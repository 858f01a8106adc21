/*
 * Runs after a delay, scrolls the list to the saved row and offset, and then hides the spinner the
 * load task left visible.
 */
package com.vallenix.android.s.markedquestion.ui;

import unnamed.ViewUtils;

final class MarkedQuestionsScrollRestorer
        implements Runnable
{

    @Override
    public final void run()
    {
        ViewUtils.restoreScrollPosition(outer.outer.listView, positions);
        outer.outer.progressView.setVisibility(8);
    }

    final MarkedQuestionsDataSource outer;
    final int positions[];

    MarkedQuestionsScrollRestorer(MarkedQuestionsDataSource delegate, int ai[])
    {
        outer = delegate;
        positions = ai;
    }
}
