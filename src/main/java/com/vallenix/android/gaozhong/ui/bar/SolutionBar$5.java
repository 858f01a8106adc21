package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

final class SolutionBar$5 implements View.OnClickListener {
	final SolutionBar bar;
	SolutionBar$5(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     // Passes the state the toggle would switch to, the opposite of collectView's current
	     // check.
	     bar.delegate.onToggle(!bar.collectView.isChecked());
	}
}
