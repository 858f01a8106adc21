/*
 * Hosts an AnswerCard that is inflated from a layout and filled from an exercise report. setReport
 * builds an AnswerCardAdapter over the report and this view. The static getDelegate accessor then
 * lets the adapter read the CardPageSource stored through setDelegate.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.ui.question.AnswerCard;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AnswerCardAdapter;
import unnamed.CardPageSource;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class ExerciseAnswerCard extends FbLinearLayout {

    @ViewInject(id = R.id.answer_card)
    private AnswerCard answerCard;
    private CardPageSource delegate;

    // gives the answer card adapter access to the delegate
    public static CardPageSource getDelegate(ExerciseAnswerCard card) {
        return card.delegate;
    }

    public ExerciseAnswerCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExerciseAnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExerciseAnswerCard(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        inflater.inflate(R.layout.view_exercise_answer_card, this);
        ViewInjector.injectViews(this, this);
        setOrientation(LinearLayout.VERTICAL);
    }

    public AnswerCard getAnswerCard() {
        return answerCard;
    }

    public final void setReport(ExerciseReport report) {
        // A null report leaves the current adapter in place.
        if (report == null) {
            return;
        }
        // Each non-null report replaces the adapter; passing this view lets the adapter reach the
        // delegate through getDelegate.
        answerCard.setAdapter(new AnswerCardAdapter(this, report));
    }

    public void setDelegate(CardPageSource delegate) {
        this.delegate = delegate;
    }

}
