/*
 * A checkable text button that shows one Action, drawn either as a compound drawable or as text.
 * init sets the shared padding, text colour, size and single-line mode. setAction picks the
 * drawable when the action has one and the text otherwise, and updateState maps loading and focus
 * onto the checked and enabled states. applyTheme reapplies the resource that setAction chose.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.DimenUtils;
import unnamed.Themable;
import unnamed.ThemeUtils;

public class KeypointActionButton extends CheckedTextView implements Themable {
	private Action action;

	/**
	 * Padding values in pixels, converted once from dp when the class loads.
	 */
	private static final int horizontalPadding = DimenUtils.dpToPx(15.0F);
	private static final int verticalPadding = DimenUtils.dpToPx(15.0F);
	/**
	 * Text-only buttons use this smaller bottom padding (12dp rather than 15dp).
	 */
	private static final int bottomPadding = DimenUtils.dpToPx(12.0F);

	public KeypointActionButton(Context context) {
		super(context);
		init();
	}

	public KeypointActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeypointActionButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(horizontalPadding, verticalPadding, horizontalPadding,
				verticalPadding);
		getThemePlugin().setTextColor(this, R.color.selector_text_action);
		setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.text_normal));
		setChecked(false);
		setSingleLine(true);
	}

	public final void setAction(Action action) {
		// A nonzero drawable id wins over the text id. Both branches clear the checked state and
		// enable the button, so a reused button starts fresh.
		this.action = action;
		if (action.getDrawableId() != 0) {
			setPadding(horizontalPadding, verticalPadding, horizontalPadding,
					verticalPadding);
			getThemePlugin().setTextDrawable(this, action.getDrawableId());
		}
		else if(action.getTextId() != 0){
			setPadding(horizontalPadding, verticalPadding, 
					horizontalPadding, bottomPadding);
			setText(action.getTextId());
		}
		setChecked(false);
		setEnabled(true);
	}

	public final void updateState(boolean loading, boolean focused) {
		// Unfocused: unchecked, and enabled only while loading. Focused: always enabled, and
		// checked only when not loading.
		if (!focused) {
			setChecked(false);
			setEnabled(loading);
		} else {
			setChecked(!loading);
			setEnabled(true);
		}
	}

	public Action getAction() {
		return action;
	}

	/**
	 * Each constant carries either a drawable id or a text id, and zero means absent; BROWSE is
	 * text-only, while PRACTICE and MORE are drawable-only.
	 */
	public enum Action {
		BROWSE(0, R.string.browse),
		PRACTICE(R.drawable.selector_btn_practice, 0),
		MORE(R.drawable.selector_btn_action_more, 0);

		private int drawableId;
		private int textId;

		Action(int drawableId, int textId) {
			this.drawableId = drawableId;
			this.textId = textId;
		}
		
		/**
		 * Changes the enum constant itself, so the new text applies to every button that later
		 * uses this action.
		 */
		public final void setTextId(int textId) {
			this.textId = textId;
		}
		
		final int getTextId(){
			return textId;
		}

		public final int getDrawableId() {
			return drawableId;
		}
	}

	@Override
	public final void applyTheme() {
		// Uses the same drawable-first order as setAction, so the theme reapplies the same kind of
		// resource.
		if (action.getDrawableId() != 0) {
			getThemePlugin().setTextDrawable(this, action.getDrawableId());
		}
		else if(action.getTextId() != 0){
			getThemePlugin().setTextColor(this, R.color.selector_text_action);
		}
	}

	@Override
	public final boolean isThemeEnabled() {
		return ThemeUtils.isThemeEnabled(getContext());
	}

	public ThemePlugin getThemePlugin() {
		return ThemePlugin.getInstance();
	}
}
