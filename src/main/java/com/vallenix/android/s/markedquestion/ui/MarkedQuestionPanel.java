/*
 * Extends the question panel to show a marked item's solution with a row of mark tags and an
 * update time at the top. showSolution binds the question in solution mode, hides the inherited
 * title, then calls updateMeta. updateMeta builds the tag row once and refills it on each call.
 * fillMeta is static, so other views can render the same tags and time.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;
import com.vallenix.android.s.markedquestion.data.QuestionItem;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeFormatter;

/**
 * Question panel of a marked question's solution page: above the question, the marks of the item
 * (wrong, collected, note) and when it was last marked, instead of the exercise title.
 */
public class MarkedQuestionPanel extends QuestionPanel {
    private QuestionMetaView metaView;
    private TextView timeView;

    public MarkedQuestionPanel(Context context) {
        super(context);
    }

    public MarkedQuestionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkedQuestionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the question with its solution; quizNum as the exercise panels number it. */
    public final void showSolution(QuestionWithSolution question, MarkedQuestionBaseItem item, boolean answered, int quizNum) {
        bindQuestion(0L, question, null, 0, 0, Mode.SOLUTION, answered, quizNum);
        hideTitle();
        updateMeta(question, item);
    }

    public final void updateMeta(QuestionWithSolution question, MarkedQuestionBaseItem item) {
        // The row is built on the first call and reused afterward, so later calls only refill it.
        if (metaView == null) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            metaView = new QuestionMetaView(getContext());
            timeView = new TextView(getContext());
            getThemePlugin().applyTextColor(timeView, R.color.text_015);
            // Zero width with weight 1 lets the tags take the remaining width, leaving the time at
            // its own size on the right.
            row.addView(metaView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(timeView);
            // Index 0 puts the row above every child already in the panel.
            addView(row, 0);
        }
        fillMeta(metaView, timeView, question, item);
    }

    /** The marks of the item (for a material, those of this sub-question) and its time. */
    public static void fillMeta(QuestionMetaView metaView, TextView timeView, QuestionWithSolution question, MarkedQuestionBaseItem item) {
        List<String> tags = new ArrayList<String>();
        if (item instanceof QuestionItem) {
            // Start from the item's own marks; a material's flag for the shown question overrides
            // them.
            boolean wrong = ((QuestionItem) item).isWrong();
            boolean collected = ((QuestionItem) item).isCollected();
            if (item instanceof MaterialItem && ((MaterialItem) item).getQuestionFlags() != null) {
                for (QuestionFlag flag : ((MaterialItem) item).getQuestionFlags()) {
                    // If several flags share the id, the last one wins; with no match the
                    // item-level values stay. Example: flags q7 wrong and q8 collected, showing
                    // q8, give only the collected tag.
                    if (flag.getQuestionId() == question.getId()) {
                        wrong = flag.isWrong();
                        collected = flag.isCollected();
                    }
                }
            }
            if (wrong) {
                tags.add("错题");
            }
            if (collected) {
                tags.add("收藏");
            }
        } else if (item.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
            tags.add("笔记");
        }
        metaView.setLabelAndContent(null, tags.toArray(new String[0]));
        // The time always comes from the item, not from a sub-question flag.
        timeView.setText(TimeFormatter.formatTimestamp(item.getUpdatedTime()));
    }
}
