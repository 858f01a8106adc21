/*
 * Click handler that SolutionBar attaches to its answer-card view; each click calls onReset on the
 * bar's delegate.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

final class SolutionAnswerCardClickListener implements View.OnClickListener {
	
	final SolutionBar bar;

	SolutionAnswerCardClickListener(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     bar.delegate.onReset();
	}
}
