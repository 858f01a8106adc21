package com.vallenix.android.s.markedquestion.ui;

import unnamed.ViewUtils;

/**
 * Deferred scroll restore. It also hides the progress view that onPostExecute left visible.
 */
final class MarkedQuestionsListView$3$1
        implements Runnable
{

    @Override
    public final void run()
    {
        ViewUtils.restoreScrollPosition(outer.outer.listView, positions);
        outer.outer.progressView.setVisibility(8);
    }

    final MarkedQuestionsListView$3 outer;
    final int positions[];

    MarkedQuestionsListView$3$1(MarkedQuestionsListView$3 delegate, int ai[])
    {
        outer = delegate;
        positions = ai;
    }
}
