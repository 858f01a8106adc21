/*
 * Base for settings rows that inflate a subclass-chosen layout into this linear layout and read
 * shared SectionItemCell attributes. initAttributes fixes the order: inflate getLayoutId, inject
 * annotated view fields, read icon, label, hint and visibility flags, then call refreshViews.
 * Subclasses must therefore have every view they touch injected before refreshViews runs.
 */
package com.vallenix.android.s.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.StyleableIds;
import unnamed.ViewInjector;

public abstract class SectionItemCell extends FbLinearLayout {

	protected int iconResId;
	protected String label;
	protected String hint;
	protected boolean arrowVisible;
	protected boolean dividerVisible;
	protected boolean descHidden;

	public SectionItemCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SectionItemCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SectionItemCell(Context context) {
		super(context);
	}

	protected abstract void refreshViews();

	protected abstract int getLayoutId();

	@Override
	protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);

		inflater.inflate(getLayoutId(), this, true);
		ViewInjector.injectViews(this, this);
		setGravity(Gravity.CENTER_VERTICAL);

		// Indices follow the SectionItemCell styleable order; defaults are icon 0 (none), arrow
		// hidden and divider shown.
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.SectionItemCell, 0, 0);
		iconResId = array.getResourceId(0, 0);
		label = array.getString(1);
		hint = array.getString(2);
		arrowVisible = array.getBoolean(3, false);
		dividerVisible = array.getBoolean(4, true);
		// descHidden is read only when the divider is visible; with the divider off it stays false
		// whatever the XML says.
		if (dividerVisible) {
			descHidden = array.getBoolean(5, false);
		}
		array.recycle();
		refreshViews();
	}

	@Override
	public void applyTheme() {
		super.applyTheme();
	}
}
