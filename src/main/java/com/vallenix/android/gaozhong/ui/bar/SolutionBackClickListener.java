/*
 * Click handler that SolutionBar attaches to its back view; each click calls onStart on the bar's
 * delegate.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

final class SolutionBackClickListener implements View.OnClickListener {
	
	final SolutionBar bar;

	SolutionBackClickListener(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     bar.delegate.onStart();
	}
}
