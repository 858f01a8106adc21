package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

import unnamed.ProgressViewUtils;

final class SolutionBar$6 implements View.OnClickListener {
	
	final SolutionBar bar;

	SolutionBar$6(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     // The id ProgressViewUtils reports for moreView is passed on to delegate.onSelect.
	     int viewId = ProgressViewUtils.getCenterX(bar.moreView);
	     bar.delegate.onSelect(viewId);
	}
}
