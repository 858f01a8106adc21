/*
 * An abstract vertical section with an optional text label above a content view that a subclass
 * supplies. initAttributes creates the label with margins and a 16sp size, then adds the view
 * returned by createContentView below it at full width. setLabelAndContent shows or hides the
 * label and hands the data to bindContent.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.NotificationConfig;
import unnamed.StringUtils;

public abstract class LabeledSectionView<ContentView extends View, Data> extends FbLinearLayout {
    private TextView labelText;

    /**
     * Created once in initAttributes by createContentView and passed back to every bindContent
     * call.
     */
    protected ContentView contentView;

    public LabeledSectionView(Context context) {
        super(context);
    }

    public LabeledSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabeledSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        setOrientation(LinearLayout.VERTICAL);

        // The label is built in code rather than inflated, with the default margin on the left,
        // right and top.
        labelText = new TextView(context);
        LinearLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = NotificationConfig.defaultMargin;
        lp.rightMargin = NotificationConfig.defaultMargin;
        lp.topMargin = NotificationConfig.defaultMargin;
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(labelText, lp);

        // The subclass's createContentView is called from initAttributes, so it must not depend on
        // state the subclass sets up later.
        contentView = createContentView();
        addView(contentView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setLabelAndContent(String label, Data content) {
        // A blank label is cleared and removed from the layout with GONE; the content is bound in
        // either case.
        if (StringUtils.isBlank(label)) {
            labelText.setText(null);
            labelText.setVisibility(GONE);
        } else {
            labelText.setText(label);
            labelText.setVisibility(VISIBLE);
        }
        bindContent(contentView, content);
    }

    protected abstract ContentView createContentView();

    protected abstract void bindContent(ContentView view, Data content);

    public ContentView getContentView() {
        return contentView;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Only the label is recoloured here; the content view is left to the subclass.
        getThemePlugin().setTextColor(labelText, R.color.text_solution_section_label);
    }
}
