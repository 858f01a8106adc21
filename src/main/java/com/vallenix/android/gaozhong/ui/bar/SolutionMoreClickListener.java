/*
 * Click handler on SolutionBar's more view. It passes the value ProgressViewUtils.getCenterX
 * returns for that view to the delegate's onSelect.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

import unnamed.ProgressViewUtils;

final class SolutionMoreClickListener implements View.OnClickListener {
	
	final SolutionBar bar;

	SolutionMoreClickListener(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     int viewId = ProgressViewUtils.getCenterX(bar.moreView);
	     bar.delegate.onSelect(viewId);
	}
}
