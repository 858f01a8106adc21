/*
 * Tracks soft keyboard visibility from layout changes of the content view and lets the back key
 * act only while the keyboard is up.
 */
package com.vallenix.android.gaozhong.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import unnamed.KeyboardUtils;
import unnamed.ViewInject;

// Activity that handles the back key only while the soft keyboard is shown.
public abstract class NoBackActivity extends BaseActivity {
	@ViewInject(id = android.R.id.content) View contentView;
	boolean keyboardShown = false;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				// KeyboardUtils judges the height difference between the root view and the content
				// view, and the flag and hook change only when its answer flips.
				boolean shown = KeyboardUtils.isKeyboardShown(
						contentView.getRootView().getHeight() - contentView.getHeight());
				if (keyboardShown != shown) {
					keyboardShown = shown;
					NoBackActivity.onKeyboardStateChanged();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (keyboardShown) {
			super.onBackPressed();
		}
	}

	protected static void onKeyboardStateChanged() {}
}
