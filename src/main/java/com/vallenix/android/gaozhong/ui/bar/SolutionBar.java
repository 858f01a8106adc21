/*
 * QuestionBar variant for viewing solutions. bindListeners hides the time, browse-progress,
 * remove, correction and share wrappers, then gives each of six buttons its own listener object.
 * Each listener holds this bar and passes the click on to a method of the bar's delegate. The
 * collect button's checked state is set from outside through setCheckedState, and its listener
 * reports the opposite of the current state.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SolutionBar extends QuestionBar {

    public SolutionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SolutionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolutionBar(Context context) {
        super(context);
    }

    @Override
    public void bindListeners() {
        timeWrapper.setVisibility(View.GONE);
        browseProgressWrapper.setVisibility(View.GONE);
        removeWrapper.setVisibility(View.GONE);
        correctionWrapper.setVisibility(View.GONE);
        shareWrapper.setVisibility(View.GONE);
        backView.setOnClickListener(new SolutionBackClickListener(this));
        scratchView.setOnClickListener(new SolutionScratchClickListener(this));
        answerCardView.setOnClickListener(new SolutionAnswerCardClickListener(this));
        correctionView.setOnClickListener(new SolutionCorrectionClickListener(this));
        collectView.setOnClickListener(new SolutionCollectClickListener(this));
        moreView.setOnClickListener(new SolutionMoreClickListener(this));
    }
    
    public final void setCheckedState(boolean isCollected) {
    	collectView.setChecked(isCollected);
    }

}
