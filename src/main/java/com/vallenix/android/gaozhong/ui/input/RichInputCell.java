/*
 * Form row built from XML attributes, with a label, a label divider, a text field, a section
 * divider and an optional description. initAttributes inflates the layout named by getLayoutId,
 * injects the annotated view fields and copies the styleable values into fields. It then calls
 * applyAttributes, which subclasses extend after calling super. applyTheme applies colours
 * separately, and the two static helpers give outside code the private delegate and divider colour
 * setter.
 */
package com.vallenix.android.gaozhong.ui.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.InputDelegate;
import unnamed.RichInputFocusListener;
import unnamed.StringUtils;
import unnamed.StyleableIds;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class RichInputCell extends FbLinearLayout {
    @ViewInject(id = R.id.text_label)
    protected TextView labelText;
    @ViewInject(id = R.id.divider_label)
    protected TextView labelDivider;
    @ViewInject(id = R.id.text_input)
    protected EditText inputView;
    @ViewInject(id = R.id.divider_section)
    protected View sectionDivider;
    @ViewInject(id = R.id.text_desc)
    protected TextView descView;

    /**
     * Static accessor for the private delegate; it is null until setDelegate is called.
     */
    public static InputDelegate getDelegate(RichInputCell richInputCell) {
        return richInputCell.delegate;
    }

    /**
     * Lets outside code recolour the section divider through the theme plugin, for example with
     * the focused colour resource.
     */
    public static void setSectionDividerColorOf(RichInputCell richInputCell, int colorRes) {
        richInputCell.setSectionDividerBgColor(colorRes);
    }

    protected String labelValue;
    protected int labelBackgroundRes;
    protected boolean showSeparator;
    protected String hint;
    protected String inputType;
    protected String descText;

    @ViewInject(id = R.id.input_container)
    private ViewGroup inputContainer;
    private int containerPadding;

    private InputDelegate delegate;

    public RichInputCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RichInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichInputCell(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(getLayoutId(), this, true);
        ViewInjector.injectViews(this, this);
        // The indices are positions in StyleableIds.RichInputCell, each copied into the field it
        // configures.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RichInputCell, 0, 0);
        containerPadding = a.getDimensionPixelSize(0, 0);
        labelValue = a.getString(1);
        labelBackgroundRes = a.getResourceId(2, 0);
        showSeparator = a.getBoolean(3, false);
        hint = a.getString(4);
        inputType = a.getString(5);
        descText = a.getString(6);
        a.recycle();
        applyAttributes();
        inputView.setOnFocusChangeListener(new RichInputFocusListener(this));
    }

    /**
     * Subclasses may return another layout, but it must still contain every id injected here.
     */
    protected int getLayoutId() {
        return R.layout.view_rich_input_cell;
    }

    protected void applyAttributes() {
        // Only the top and bottom padding change; left and right become zero.
        if (containerPadding != 0) {
            inputContainer.setPadding(0, containerPadding, 0, containerPadding);
        }

        // The label appears when it has text or a background. Neither branch hides it, so
        // otherwise its visibility comes from the layout.
        if (StringUtils.isNotBlank(labelValue)) {
            labelText.setText(labelValue);
            labelText.setVisibility(View.VISIBLE);
            labelDivider.setVisibility(View.VISIBLE);
        }
        if (labelBackgroundRes != 0) {
            labelText.setBackgroundResource(labelBackgroundRes);
            labelText.setVisibility(View.VISIBLE);
            labelDivider.setVisibility(View.VISIBLE);
        }
        if (showSeparator) {
            // The divider text becomes a colon followed by an ideographic space.
            labelDivider.setText(" : \u3000");
        }
        inputView.setHint(hint);
        // An unknown or absent type leaves the layout's input type and filters as they are. Each
        // length filter replaces the whole filter list, so "phone" allows digits only up to 11
        // characters, and "vericode" up to 6.
        if ("account".equals(inputType)) {
            // This variation is set with TYPE_CLASS_TEXT, like the password branch.
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("password".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if ("phone".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        } else if ("vericode".equals(inputType)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        } else if ("nick".equals(inputType)) {
            // Only the length is capped, at 8 characters; the keyboard type stays as the layout
            // sets it.
            inputView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        }
        setSectionDividerBgColor(getSectionDividerColorRes());
        if (StringUtils.isNotBlank(descText)) {
            descView.setText(descText);
            descView.setVisibility(View.VISIBLE);
        }
    }

    public static int getSectionDividerColorRes() {
        return R.color.section_divider;
    }

    public static int getSectionDividerFocusedColorRes() {
        return R.color.section_divider_focused;
    }

    private void setSectionDividerBgColor(int resId) {
        getThemePlugin().applyBackground(sectionDivider, resId);
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * Whitespace at both ends is dropped, so "  a b " reads as "a b".
     */
    public String getInputText() {
        return inputView.getText().toString().trim();
    }

    /**
     * The cursor goes to the end of the trimmed text: " abc " is stored as "abc" with the cursor
     * at 3, and null empties the field with the cursor at 0.
     */
    public final void setInputText(String text) {
        inputView.setText(text == null ? null : text.trim());
        inputView.setSelection(text == null ? 0 : text.trim().length());
    }

    public final void clearInput() {
        inputView.setText(null);
    }

    public TextView getDescView() {
        return descView;
    }

    public View getSectionDividerView() {
        return sectionDivider;
    }

    /**
     * This class only stores the delegate; outside code reads it back through getDelegate.
     */
    public void setDelegate(InputDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(sectionDivider, getSectionDividerColorRes());
        getThemePlugin().applyTextColor(labelText, R.color.text_007);
        getThemePlugin().applyTextColor(labelDivider, R.color.text_015);
        getThemePlugin().applyTextColor(inputView, R.color.text_007);
        getThemePlugin().applyHintTextColor(inputView, R.color.text_004);
        getThemePlugin().applyTextColor(descView, R.color.text_hint);
    }
}
