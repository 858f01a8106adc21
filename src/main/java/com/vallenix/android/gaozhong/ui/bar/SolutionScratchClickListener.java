/*
 * Click handler that SolutionBar attaches to its scratch view; each click calls onStop on the
 * bar's delegate.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

final class SolutionScratchClickListener implements View.OnClickListener {
	
	final SolutionBar bar;

	SolutionScratchClickListener(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     bar.delegate.onStop();
	}
}
