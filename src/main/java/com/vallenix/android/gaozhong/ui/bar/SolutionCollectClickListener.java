/*
 * Click handler on SolutionBar's collect view. It calls onToggle with the inverse of the view's
 * checked state, so a checked view yields onToggle(false).
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.view.View;

final class SolutionCollectClickListener implements View.OnClickListener {
	final SolutionBar bar;
	SolutionCollectClickListener(SolutionBar solutionbar) {
		this.bar = solutionbar;
	}

	@Override
	public final void onClick(View view) {
	     bar.delegate.onToggle(!bar.collectView.isChecked());
	}
}
