/*
 * Form row that pairs a label and a description with a SingleCheckedAction, configured from the
 * same styleable array as RichInputCell. initAttributes inflates the layout and injects the views.
 * It then applies the padding, label, label background, separator flag and description. Finally it
 * installs a listener that forwards each selected position to the delegate field. checkIndex,
 * getCheckedIndex and getCheckedText pass straight through to the action, which owns the mapping
 * between positions and ids.
 */
package com.vallenix.android.gaozhong.ui.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.PositionCallback;
import unnamed.PositionListener;
import unnamed.StringUtils;
import unnamed.StyleableIds;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class SingleCheckedCell extends FbLinearLayout {

    /**
     * Sets the delegate and returns the same object, so the caller can keep a reference in one
     * expression.
     */
    public static PositionCallback bindDelegate(SingleCheckedCell singleCheckedCell, PositionCallback delegate) {
        singleCheckedCell.delegate = delegate;
        return delegate;
    }

    /**
     * May be set before or after initialisation, because the forwarding listener reads this field
     * at each selection; while it is null, selections are dropped.
     */
    PositionCallback delegate;

    @ViewInject(id = R.id.text_label)
    protected TextView labelText;
    @ViewInject(id = R.id.divider_label)
    protected TextView labelDivider;
    @ViewInject(id = R.id.view_action)
    protected SingleCheckedAction checkedAction;
    @ViewInject(id = R.id.divider_section)
    protected View sectionDivider;
    @ViewInject(id = R.id.text_desc)
    protected TextView descView;

    protected String labelValue;
    protected int labelBackgroundRes;
    protected boolean showSeparator;
    protected String descText;

    @ViewInject(id = R.id.input_container)
    private ViewGroup inputContainer;
    private int containerPadding;

    public SingleCheckedCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleCheckedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleCheckedCell(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(getLayoutId(), this, true);
        ViewInjector.injectViews(this, this);
        // Indices 4 and 5 are skipped; RichInputCell reads its hint and input type from them, and
        // this row has no text field.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RichInputCell, 0, 0);
        containerPadding = a.getDimensionPixelSize(0, 0);
        labelValue = a.getString(1);
        labelBackgroundRes = a.getResourceId(2, 0);
        showSeparator = a.getBoolean(3, false);
        descText = a.getString(6);
        a.recycle();

        if (containerPadding != 0) {
            inputContainer.setPadding(0, containerPadding, 0, containerPadding);
        }

        // Unlike RichInputCell, a blank label here hides the label and its divider.
        setLabelText(labelValue);

        // Runs after setLabelText, so a background resource shows the label and divider even when
        // the label text is blank.
        if (labelBackgroundRes != 0) {
            labelText.setBackgroundResource(labelBackgroundRes);
            labelText.setVisibility(View.VISIBLE);
            labelDivider.setVisibility(View.VISIBLE);
        }
        if (showSeparator) {
            labelDivider.setText(" : \u3000");
        }

        if (StringUtils.isNotBlank(descText)) {
            descView.setText(descText);
            descView.setVisibility(View.VISIBLE);
        }

        checkedAction.setDelegate(new PositionListener() {
            public final void onSelected(int position) {
                if (delegate != null) {
                    delegate.onSelected(position);
                }
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.view_single_checked_cell;
    }

    /**
     * Both arguments go to the action unchanged; positions reported or accepted later count from
     * the first item, not from idOffset.
     */
    public final void setItems(List<String> textItems, int idOffset) {
        checkedAction.setItems(textItems, idOffset);
    }

    public final void setLabelText(String labelText) {
        if (StringUtils.isNotBlank(labelText)) {
            this.labelText.setText(labelText);
            this.labelText.setVisibility(View.VISIBLE);
            labelDivider.setVisibility(View.VISIBLE);
        } else {
            this.labelText.setText(null);
            this.labelText.setVisibility(View.GONE);
            labelDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a position, not an id; a negative value such as -1 clears the selection.
     */
    public final void checkIndex(int position) {
        checkedAction.check(position);
    }

    public int getCheckedIndex() {
        return checkedAction.getCheckedIndex();
    }

    public String getCheckedText() {
        return checkedAction.getCheckedText();
    }

    public TextView getDescView() {
        return descView;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(sectionDivider, R.color.section_divider);
        getThemePlugin().applyTextColor(labelDivider, R.color.text_007);
        getThemePlugin().applyTextColor(labelText, R.color.text_007);
    }
}
