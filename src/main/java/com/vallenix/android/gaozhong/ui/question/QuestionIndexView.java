/*
 * Shows the current question number, counted from 1, beside a "/count" label inflated from
 * view_question_index; both text views are looked up by id on every call, so inflation must have
 * happened first.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

public class QuestionIndexView extends FbLinearLayout {
    public QuestionIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuestionIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionIndexView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet inAttributes) {
        super.initAttributes(context, inflater, inAttributes);
        setOrientation(LinearLayout.HORIZONTAL);

        inflater.inflate(R.layout.view_question_index, this);
    }

    /**
     * index is 0-based; numbers of up to three digits use 28dip and longer ones 20dip, so index
     * 999 shows "1000" at 20dip and index 41 shows "42" at 28dip.
     */
    public final void setIndexAndCount(int index, int count) {
        String indexStr = String.valueOf(index + 1);
        getIndexTextView().setText(indexStr);
        if (indexStr.length() <= 3) {
            getIndexTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        } else {
            getIndexTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        }
        getCountTextView().setText("/" + String.valueOf(count));
    }

    private TextView getIndexTextView() {
        return (TextView) findViewById(R.id.text_question_index);
    }

    private TextView getCountTextView() {
        return (TextView) findViewById(R.id.text_question_count);
    }

    /**
     * The number gets the highlight colour and the count gets the regular question colour.
     */
    @Override
    public final void applyTheme() {
        getThemePlugin().applyTextColor(getIndexTextView(), R.color.text_question_highlight);
        getThemePlugin().applyTextColor(getCountTextView(), R.color.text_question);
    }
}
