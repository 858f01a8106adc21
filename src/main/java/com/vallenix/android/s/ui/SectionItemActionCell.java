/*
 * Settings row with a label, content text, an action text and a divider, inflated from its own
 * layout through the SectionItemCell base. The action text's colour follows its enabled state,
 * both when set and whenever the theme is reapplied, so a theme switch keeps a disabled action
 * greyed.
 */
package com.vallenix.android.s.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ViewInject;

public class SectionItemActionCell extends SectionItemCell {

	@ViewInject(id = R.id.text_label)
	private TextView labelView;
	@ViewInject(id = R.id.text_content)
	private TextView contentView;
	@ViewInject(id = R.id.text_action)
	private TextView actionView;
	@ViewInject(id = R.id.divider_section)
	private View dividerView;

	public SectionItemActionCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionItemActionCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionItemActionCell(Context context) {
		super(context);
	}

	/**
	 * The colour choice matches the one in applyTheme; changing one without the other makes the
	 * action look different after a theme change.
	 */
	public final void setActionText(String text, boolean enabled) {
		actionView.setText(text);
		actionView.setEnabled(enabled);
		if (enabled) {
			getThemePlugin().applyTextColor(actionView, R.color.text_102);
		} else {
			getThemePlugin().applyTextColor(actionView, R.color.text_202);
		}
	}

	public TextView getLabelView() {
		return labelView;
	}

	/**
	 * Called by the base class once views are injected; only the label and divider come from XML
	 * attributes here, content and action stay unset.
	 */
	@Override
	protected final void refreshViews() {
		labelView.setText(label);
		// INVISIBLE rather than GONE keeps the divider's space, so row height does not change.
		dividerView.setVisibility(dividerVisible ? VISIBLE : INVISIBLE);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_section_item_action_cell;
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		getThemePlugin().applyBackgroundColor(this, R.color.bg_section_item);
		getThemePlugin().applyTextColor(labelView, R.color.text_007);
		getThemePlugin().applyTextColor(contentView, R.color.text_new);
		getThemePlugin().applyBackgroundColor(dividerView, R.color.section_divider);
		if (actionView.isEnabled()) {
			getThemePlugin().applyTextColor(actionView, R.color.text_102);
		} else {
			getThemePlugin().applyTextColor(actionView, R.color.text_202);
		}
	}
}
