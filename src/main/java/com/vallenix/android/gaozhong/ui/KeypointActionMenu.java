/*
 * A horizontal row of KeypointActionButtons built from an array of actions, which forwards clicks
 * to a KeypointActionListener. With one action, the button is placed directly in this layout. With
 * several, they go into a hidden inner container, followed by a MORE button that reports MORE and
 * animates the container open or shut. The buttons array keeps the created buttons so
 * setActionState can find one by its action.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CollapseAnimation;
import unnamed.DimenUtils;
import unnamed.ExpandAnimation;
import unnamed.KeypointActionListener;

public class KeypointActionMenu extends FbLinearLayout {
	/**
	 * Parent of the action buttons: a collapsible inner LinearLayout when there are several
	 * actions, or this layout itself when there is one.
	 */
	LinearLayout buttonContainer;
	/**
	 * Same order as the actions array last passed to setActions.
	 */
	private KeypointActionButton[] buttons;
	/**
	 * May be null; every click handler checks it before calling.
	 */
	KeypointActionListener delegate;

	public KeypointActionMenu(Context context) {
		super(context);
	}

	public KeypointActionMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeypointActionMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void initAttributes(Context context,
			LayoutInflater inflater, AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);

		setGravity(Gravity.CENTER_VERTICAL);
	}

	public final void setActions(KeypointActionButton.Action[] actions) {
		// Rebuilds from scratch, so a second call replaces the previous buttons.
		removeAllViews();
		if (actions.length > 1) {
			buttonContainer = new LinearLayout(getContext());
			getThemePlugin().setBackgroundDrawable(buttonContainer,
					R.drawable.bg_category_item_action_layout);
			buttonContainer.setGravity(Gravity.CENTER_VERTICAL);
			buttonContainer.setPadding(DimenUtils.dpToPx(20.0F), 0, 0, 0);
			// The container is added before the MORE button, so it sits to the left of MORE and
			// expands from there.
			addView(buttonContainer,
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT));
			buttonContainer.setVisibility(View.GONE);
			KeypointActionButton btn = createButton(this,
					KeypointActionButton.Action.MORE);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Like the action buttons, this click null-checks the delegate.
					if (delegate != null) {
						delegate.onAction(KeypointActionButton.Action.MORE);
					}
					if (buttonContainer.getVisibility() == View.GONE) {
						ViewGroup vg = buttonContainer;
						// The container is measured while hidden to get its full width w; its
						// width is then set to 0 and the expand animation grows it back to w over
						// 300 ms.
						vg.measure(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						int w = vg.getMeasuredWidth();
						vg.getLayoutParams().width = 0;
						vg.setVisibility(View.VISIBLE);
						Animation anim = new ExpandAnimation(vg, w);
						anim.setDuration(300);
						vg.startAnimation(anim);
					} else {
						final ViewGroup vg = buttonContainer;
						// Collapsing starts from the last measured width.
						int w = vg.getMeasuredWidth();
						Animation anim = new CollapseAnimation(vg, w);
						anim.setDuration(300);
						vg.startAnimation(anim);
					}
				}
			});

		} else {
			buttonContainer = this;
		}
		buttons = new KeypointActionButton[actions.length];
		for (int i = 0; i < actions.length; ++i) {
			final KeypointActionButton.Action action = actions[i];

			// With several actions, BROWSE is given the browse_questions text before its button is
			// created, so setAction picks up the new text. The change stays on the enum constant.
			if (actions.length > 1
					&& action == KeypointActionButton.Action.BROWSE) {
				action.setTextId(R.string.browse_questions);
			}
			KeypointActionButton btn = createButton(buttonContainer, action);
			buttons[i] = btn;
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (delegate != null) {
						delegate.onAction(action);
					}
				}
			});
		}
	}

	public final void hideMoreContainer() {
		// Does nothing in the single-action layout or before setActions; it hides the container at
		// once, without the collapse animation.
		if (buttonContainer == null || buttonContainer == this) {
			return;
		}
		buttonContainer.setVisibility(GONE);
	}

	public final void setActionState(KeypointActionButton.Action action,
			boolean loading) {
		KeypointActionButton button = null;
		// Takes the first button whose action matches, then updates it as unfocused: unchecked,
		// and enabled only while loading.
		if (buttons != null) {
			for (KeypointActionButton btn : buttons) {
				if (btn.getAction() == action) {
					button = btn;
					break;
				}
			}
		}
		if (button == null || button.getAction() != action) {
			return;
		}
		button.updateState(loading, false);
	}

	private KeypointActionButton createButton(ViewGroup viewGroup,
			KeypointActionButton.Action action) {
		KeypointActionButton btn = new KeypointActionButton(getContext());
		btn.setAction(action);
		// Every button is added with wrap-content size to the given parent, either the inner
		// container or this layout.
		viewGroup.addView(btn, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return btn;
	}

	public void setDelegate(KeypointActionListener delegate) {
		this.delegate = delegate;
	}
}
