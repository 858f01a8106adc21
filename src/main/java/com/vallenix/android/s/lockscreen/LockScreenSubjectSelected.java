/*
 * A section row cell that shows an inherited label, a subject text in a
 * LockScreenSubjectSelectedText and a right arrow, and re-applies its theme colours together with
 * the stored subject text.
 */
package com.vallenix.android.s.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.s.ui.SectionItemCell;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ViewInject;

public class LockScreenSubjectSelected extends SectionItemCell {

    /**
     * Kept so that applyTheme can set the same subject text again.
     */
    private String subjectName;
    @ViewInject(id = R.id.text_label)
    protected TextView textLabel;
    @ViewInject(id = R.id.text_content)
    private LockScreenSubjectSelectedText contentText;
    @ViewInject(id = R.id.image_arrow)
    private ImageView arrowImage;

    public LockScreenSubjectSelected(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public LockScreenSubjectSelected(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LockScreenSubjectSelected(Context context) {
        super(context);
    }

    /**
     * contentText's declared type makes this call the String overload, which records the full
     * text; requestLayout makes the view measure again and re-fit the new text to its width.
     */
    public final void setSubject(String subjectName) {
        this.subjectName = subjectName;
        contentText.setText(subjectName);
        contentText.requestLayout();
    }

    @Override
    protected final void refreshViews() {
        textLabel.setText(label);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discovery_view_lock_screen_subject_selected;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        // Sets the stored subject again before colouring; if setSubject was never called, this
        // passes null.
        setSubject(subjectName);
        getThemePlugin().applyBackground(this, R.drawable.selector_bg_section_item);
        getThemePlugin().applyTextColor(textLabel, R.color.text_007);
        getThemePlugin().applyTextColor(contentText, R.color.text_008);
        getThemePlugin().applyImageResource(arrowImage, R.drawable.selector_icon_arrow_right);
    }
}
