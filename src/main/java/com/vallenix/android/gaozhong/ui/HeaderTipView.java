/*
 * A single-line tip banner inflated from a layout, whose text colour and background are set by
 * resource id. setTip stores the two ids and calls applyTheme at once, and later theme changes
 * reapply the same ids.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ViewInject;
import unnamed.ViewInjector;

public class HeaderTipView extends FbLinearLayout {
	@ViewInject(id = R.id.text_tip)
	private TextView tipText;
	/**
	 * Zero means no value was given; applyTheme skips zero ids, so a tip without a colour or
	 * background keeps the layout's defaults.
	 */
	private int textColorId;
	private int backgroundId;

	public HeaderTipView(Context context) {
		super(context);
	}

	public HeaderTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void initAttributes(Context context,
			LayoutInflater inflater, AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);

		inflater.inflate(R.layout.view_header_tip, this, true);
		ViewInjector.injectViews(this, this);
	}

	public final void setTip(String tip, int backgroundId, int textColorId) {
		tipText.setText(tip);
		this.textColorId = textColorId;
		this.backgroundId = backgroundId;
		// Applied immediately so the new ids take effect without waiting for a theme change.
		applyTheme();
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		if (textColorId != 0) {
			getThemePlugin().setTextColor(tipText, textColorId);
		}
		if (backgroundId != 0) {
			getThemePlugin().setBackgroundResource(this, backgroundId);
		}
	}
}
