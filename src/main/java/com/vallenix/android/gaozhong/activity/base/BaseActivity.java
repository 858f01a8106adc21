/*
 * Base activity that hides the action bar, logs an enter event on creation, and plays a top-down
 * exit animation when the launching intent asks for it. The presenter comes from createPresenter.
 * The enter event type is chosen by createEnterData, which subclasses can override.
 */
package com.vallenix.android.gaozhong.activity.base;

import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.data.ActivityEnterEvent;
import com.vallenix.android.common.data.FrogData;
import com.vallenix.android.gaozhong.data.frog.EventPhaseActivityEnter;

import unnamed.AnimIds;
import unnamed.FrogLogger;
import unnamed.BaseActivityPresenter;
import unnamed.PresenterBase;
import unnamed.SharedHolder;

public abstract class BaseActivity extends FbActivity {
	@Override
	protected PresenterBase createDelegate() {
		return createPresenter();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			if (getActionBar() != null) {
				getActionBar().hide();
			}
		} catch (Throwable e) {
			// the action bar is optional; failures while hiding it are ignored
		}
		// Runs after super.onCreate, so a subclass that sets its fields before calling
		// super.onCreate has them in place when createEnterData builds the event.
		logActivityEnter();
	}

	protected void logActivityEnter() {
		FrogLogger.getInstance().logEvent(createEnterData());
	}

	protected boolean shouldLogPhaseEvent() {
		return true;
	}

	protected FrogData createEnterData() {
		return shouldLogPhaseEvent() ? new EventPhaseActivityEnter(getActivityName())
				: new ActivityEnterEvent(getActivityName());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is applied only when the intent carries "anim_up_down" set to true;
		// otherwise the default exit animation stays.
		if (getIntent().getBooleanExtra("anim_up_down", false)) {
			overridePendingTransition(android.R.anim.fade_in, AnimIds.activity_out_top_down);
		}
	}

	protected BaseActivityPresenter<? extends BaseActivity> createPresenter() {
		return new BaseActivityPresenter<>(this);
	}

	public String getActivityName() {
		return getClass().getSimpleName();
	}

	@Override
	public boolean isThemeEnabled() {
		if (SharedHolder.instance == null) {
			SharedHolder.instance = new SharedHolder();
		}
		SharedHolder holder = SharedHolder.instance;
		return true;
	}
}
