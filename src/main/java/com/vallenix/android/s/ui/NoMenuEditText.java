/*
 * Text field with the copy/paste machinery switched off: long press is disabled, input suggestions
 * are refused, and from API 11 on a custom action-mode callback replaces the selection menu.
 */
package com.vallenix.android.s.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import unnamed.NoMenuActionModeCallback;
import unnamed.VersionUtils2;

public class NoMenuEditText extends EditText {

	public NoMenuEditText(Context context) {
		this(context, null);
	}

	public NoMenuEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NoMenuEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (!VersionUtils2.isApiBelow11()) {
			setCustomSelectionActionModeCallback(new NoMenuActionModeCallback(this, (byte) 0));
		}
		setLongClickable(false);
	}

	@Override
	public boolean isSuggestionsEnabled() {
        return false;
    }
}
