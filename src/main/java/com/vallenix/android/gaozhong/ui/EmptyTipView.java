/*
 * A centred vertical column with an image, an optional title and a description, used as a
 * placeholder when there is nothing to show. initAttributes sets the orientation and gravity,
 * inflates the layout and injects the three views. setTip fills them through the theme plugin and
 * hides the title row when the title is blank, and applyTheme recolours both texts.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.StringUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

/**
 * Empty Tip View.
 *
 */
public class EmptyTipView extends FbLinearLayout {

    @ViewInject(id = R.id.image_empty)
    private ImageView emptyImage;

    @ViewInject(id = R.id.text_title)
    private TextView titleText;

    @ViewInject(id = R.id.text_desc)
    private TextView descText;

    public EmptyTipView(Context context) {
        super(context);
    }

    public EmptyTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        // Orientation and gravity are set on this container before the layout's children are
        // inflated into it.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflater.inflate(R.layout.view_empty_tip, this, true);
        ViewInjector.injectViews(this, this);
    }

    /**
     * Set view content.
     */
    public final void setTip(String title, String desc, int imageId) {
        // The image goes through the theme plugin, so it follows the current theme rather than a
        // plain setImageResource.
        getThemePlugin().applyImageResource(getContext(), emptyImage, imageId);
        // A blank title removes the title row from the layout with GONE; the description is set
        // whatever its value.
        if (StringUtils.isNotBlank(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        descText.setText(desc);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().setTextColor(titleText, R.color.text_homework_group_normal);
        getThemePlugin().setTextColor(descText, R.color.text_hint);
    }

    /**
     * Both getters expose the inner text views so callers can adjust them beyond what setTip sets.
     */
    public TextView getTextTitle() {
        return titleText;
    }

    public TextView getTextDesc() {
        return descText;
    }

}
