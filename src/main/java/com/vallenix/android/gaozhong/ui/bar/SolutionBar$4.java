package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

import unnamed.TreeNodeListener;

/**
 * Listener bound to correctionView, whose wrapper SolutionBar hides before binding.
 */
final class SolutionBar$4 implements View.OnClickListener {
	
	final SolutionBar bar;

	SolutionBar$4(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     TreeNodeListener delegate = bar.delegate;
	}
}
