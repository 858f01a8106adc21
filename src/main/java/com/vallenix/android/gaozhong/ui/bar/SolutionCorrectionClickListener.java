/*
 * Click handler that SolutionBar attaches to its correction view; it keeps the bar and reads the
 * bar's delegate when clicked.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

import unnamed.TreeNodeListener;

final class SolutionCorrectionClickListener implements View.OnClickListener {
	
	final SolutionBar bar;

	SolutionCorrectionClickListener(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     TreeNodeListener delegate = bar.delegate;
	}
}
