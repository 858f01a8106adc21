/*
 * A horizontal strip for the top edge of a pop-up dialog, made of a left line, a centre indicator
 * image and a right line, all inflated from a layout. initAttributes inflates and injects the
 * parts and reads the indicator's intrinsic width. setLineWidth then uses that width to size the
 * left line so the indicator sits at a chosen x. The colour and drawable ids are stored as fields,
 * so applyTheme can reapply whatever the setters last chose.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.NotificationConfig;
import unnamed.ViewInject;
import unnamed.ViewInjector;

/**
 * DialogTopLine appears on the top of a pop up dialog,
 * with a line on the left, plus a pop up indicator in the middle,
 * and a line on the right.
 *
 */
public class DialogTopLine extends FbLinearLayout {
    @ViewInject(id = R.id.image_line_left)
    private View leftLine;
    @ViewInject(id = R.id.image_line_right)
    private View rightLine;
    @ViewInject(id = R.id.image_line_center)
    private ImageView centerLine;

    /**
     * Intrinsic width of the centre indicator's background, used by setLineWidth to offset the
     * left line by half the indicator.
     */
    private int centerWidth;

    /**
     * Resource ids that applyTheme reapplies; the setters replace them, so a later theme change
     * keeps the custom colours.
     */
    private int lineColorId;
    private int centerBackgroundId;

    public DialogTopLine(Context context) {
        super(context);
    }

    public DialogTopLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogTopLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        inflater.inflate(R.layout.view_dialog_top_line, this, true);
        ViewInjector.injectViews(this, this);

        // Read right after injection; this needs the centre image to have a background from the
        // layout.
        centerWidth = centerLine.getBackground().getIntrinsicWidth();

        lineColorId = R.color.bg_dialog_top_line;
        centerBackgroundId = R.drawable.dialog_top_line_center;
    }

    public final int getLineOffset() {
        // Height of the top line area minus the indicator's intrinsic height, i.e. the space above
        // or below the indicator within topLineHeight.
        return (NotificationConfig.topLineHeight - centerLine.getBackground().getIntrinsicHeight());
    }

    public final void setLineWidth(int lineWidth) {
        // Only the left line is resized. Example: lineWidth 100 with a 20-pixel indicator gives a
        // left line of 90, so the indicator's centre falls at 100.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftLine.getLayoutParams();
        params.width = lineWidth - centerWidth / 2;
        leftLine.setLayoutParams(params);
    }

    public void setCenterLineBackground(int centerLineBackgoundId) {
        // Stores the id before applying it, so applyTheme later uses the same drawable.
        centerBackgroundId = centerLineBackgoundId;
        getThemePlugin().setBackgroundDrawable(centerLine, centerBackgroundId);
    }

    public void setLineBackgroundColorId(int lineColorId) {
        this.lineColorId = lineColorId;
        getThemePlugin().setBackgroundResource(leftLine, this.lineColorId);
        getThemePlugin().setBackgroundResource(rightLine, this.lineColorId);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().setBackgroundResource(leftLine, lineColorId);
        getThemePlugin().setBackgroundResource(rightLine, lineColorId);
        getThemePlugin().setBackgroundDrawable(centerLine, centerBackgroundId);
    }
}
