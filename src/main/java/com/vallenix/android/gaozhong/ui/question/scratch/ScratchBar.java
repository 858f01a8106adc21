package com.vallenix.android.gaozhong.ui.question.scratch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ScratchActions;

/**
 * Bar of the scratch paper: new page, undo and redo, each enabled only when it can act.
 */
public class ScratchBar extends LinearLayout {

    private ScratchActions actions;
    private final TextView newPageView;
    private final TextView undoView;
    private final TextView redoView;

    public ScratchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        newPageView = addButton("\u65b0\u9875");
        undoView = addButton("\u64a4\u9500");
        redoView = addButton("\u91cd\u505a");
        // Taps before setActions do nothing, since actions starts out null.
        newPageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions != null) {
                    actions.onAddPath();
                }
            }
        });
        undoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions != null) {
                    actions.onUndo();
                }
            }
        });
        redoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions != null) {
                    actions.onRedo();
                }
            }
        });
        // Starts with nothing kept or shown, so all three buttons begin disabled.
        update(0, 0, true);
    }

    private TextView addButton(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Zero width with weight 1 gives each button an equal third of the bar.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    public static void setActions(ScratchBar bar, ScratchActions actions) {
        bar.actions = actions;
    }

    /**
     * @param count      strokes and page marks kept, shown or undone
     * @param shown      how many of them are shown
     * @param pageIsNew  whether the last shown entry already is a blank page
     */
    public void update(int count, int shown, boolean pageIsNew) {
        // A new page needs something shown and no blank page already at the end, so empty pages
        // never stack.
        newPageView.setEnabled(shown > 0 && !pageIsNew);
        undoView.setEnabled(shown > 0);
        // Redo stays enabled while undone entries remain. For example, count 5 and shown 3 leave 2
        // to redo.
        redoView.setEnabled(shown < count);
    }
}
