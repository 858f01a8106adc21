/*
 * Settings row showing an optional icon, label, content, description, right arrow and divider,
 * filled from the base class's attributes in refreshViews. Content goes through setContent, which
 * stores it in contentText and falls back to the XML hint when the text is blank. applyTheme calls
 * setContent again with that stored text, so content and hint colours follow a theme change.
 * Setters that change a base field, such as setLabel and setSectionDividerVisible, write the field
 * too, keeping later refreshes consistent.
 */
package com.vallenix.android.s.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.StringUtils;
import unnamed.ViewInject;

public class SectionItemTextCell extends SectionItemCell {

	@ViewInject(id = R.id.image_label)
	private ImageView iconView;
	@ViewInject(id = R.id.divider_section)
	private View sectionDivider;
	@ViewInject(id = R.id.text_label)
	protected TextView labelView;
	@ViewInject(id = R.id.divider_label)
	protected TextView dividerLabelView;
	@ViewInject(id = R.id.text_content)
	protected TextView contentView;
	@ViewInject(id = R.id.text_desc)
	private TextView descView;
	@ViewInject(id = R.id.image_arrow)
	private ImageView arrowView;

	/**
	 * Last value passed to setContent, kept so applyTheme can redraw it; null until the first
	 * call.
	 */
	protected String contentText;

	public SectionItemTextCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionItemTextCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionItemTextCell(Context context) {
		super(context);
	}

	public final void setLabel(String label) {
		this.label = label;
		labelView.setText(label);
	}

	/**
	 * Hands resId to the theme plugin as the label's right drawable.
	 */
	public final void setLabelColor(int resId) {
		getThemePlugin().applyRightDrawable(labelView, resId);
	}

	public final void showDividerLabel() {
		dividerLabelView.setVisibility(VISIBLE);
	}

	public final void setContent(String text) {
		contentText = text;
		// Blank text with a hint shows the hint in hint colour; with no hint it shows "" and
		// leaves the previous colour; otherwise the text in normal colour.
		if (StringUtils.isBlank(text)) {
			if (StringUtils.isNotBlank(hint)) {
				contentView.setText(hint);
				getThemePlugin().applyTextColor(contentView, R.color.text_edit_hint);
			} else {
				contentView.setText("");
			}
		} else {
			contentView.setText(text);
			getThemePlugin().applyTextColor(contentView, R.color.text_008);
		}
	}
	
	public TextView getLabelView() {
		return labelView;
	}

	public final void setArrowVisible(boolean visible) {
		arrowView.setVisibility(visible ? VISIBLE : GONE);
	}

	public final void setSectionDividerVisible(boolean visible) {
		dividerVisible = visible;
		sectionDivider.setVisibility(dividerVisible ? VISIBLE : INVISIBLE);
	}
	
	public TextView getDescView() {
		return descView;
	}

	public TextView getContentView() {
		return contentView;
	}

	public ImageView getImageView() {
		return iconView;
	}
	
	public View getSectionDivider() {
		return sectionDivider;
	}
	
	public void setDescText(String descText) {
		descView.setText(descText);
	}

	@Override
	protected final void refreshViews() {
		// An icon id of 0 hides the icon with GONE, freeing its space.
		if (iconResId == 0) {
			iconView.setVisibility(GONE);
		} else {
			getThemePlugin().applyImageResource(iconView, iconResId);
		}
		labelView.setText(label);
		setArrowVisible(arrowVisible);
		setSectionDividerVisible(dividerVisible);
		// INVISIBLE keeps the description's space, so rows with and without it stay aligned.
		if (descHidden) {
			descView.setVisibility(INVISIBLE);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_section_item_text_cell;
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
		// Runs first so the content colour matches whether hint or text is currently shown.
		setContent(contentText);
		getThemePlugin().applyBackgroundDrawable(this, R.drawable.selector_bg_section_item);
		getThemePlugin().applyTextColor(labelView, R.color.text_007);
		getThemePlugin().applyTextColor(dividerLabelView, R.color.text_007);
		getThemePlugin().applyImageResource(arrowView, R.drawable.selector_icon_arrow_right);
		getThemePlugin().applyBackgroundColor(sectionDivider, R.color.section_divider);
		getThemePlugin().applyTextColor(descView, R.color.text_008);
		// Skipped for 0 because refreshViews already hid the icon.
		if (iconResId != 0) {
			getThemePlugin().applyImageResource(iconView, iconResId);
		}
	}
}
