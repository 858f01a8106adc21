/*
 * Adds an action text view to the rich input cell through its own layout, and gives that view its
 * own text colour on each theme pass, after the base colours.
 */
package com.vallenix.android.gaozhong.ui.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ViewInject;

public class ActionInputCell extends RichInputCell {

    /**
     * Looked up by id in the layout from getLayoutId, so view_action_input_cell must contain
     * text_action.
     */
    @ViewInject(id = R.id.text_action)
    private TextView actionView;

    public ActionInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActionInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionInputCell(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_action_input_cell;
    }

    public TextView getActionView() {
        return actionView;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(actionView, R.color.selector_text_action_input);
    }
}
