/*
 * A pull-to-refresh frame that registers itself as its own UI handler. Whenever the header is
 * prepared, starts refreshing or moves, it replaces the header title with the refresh checker's
 * title while the checker reports invalid. finishRefresh just ends the current refresh.
 */
package com.vallenix.android.gaozhong.ui.rank;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import unnamed.TitledValidatable;

/**
 * Pull-to-refresh frame of the leaderboards: while the refresh checker refuses a reload, the
 * header shows the checker's title instead of the pull hints.
 */
public class PtrRankFrameLayout extends PtrClassicFrameLayout implements PtrUIHandler {
    private TitledValidatable refreshChecker;

    public PtrRankFrameLayout(Context context) {
        super(context);
        // Registering in both constructors makes the title override run however the view is built.
        addPtrUIHandler(this);
    }

    public PtrRankFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPtrUIHandler(this);
    }

    public void setRefreshChecker(TitledValidatable refreshChecker) {
        this.refreshChecker = refreshChecker;
    }

    public void finishRefresh() {
        refreshComplete();
    }

    // Runs after the default header's own update, so the title wins.
    private void showCheckerTitle() {
        // With no checker, or a valid one, the header keeps its normal pull text.
        if (refreshChecker != null && !refreshChecker.isValid()) {
            ((TextView) getHeader().findViewById(R.id.ptr_classic_header_rotate_view_header_title))
                    .setText(refreshChecker.getTitle());
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        showCheckerTitle();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        showCheckerTitle();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Reapplied on every move so the title stays in place through the whole pull.
        showCheckerTitle();
    }
}
