/*
 * A back bar whose layout also holds a TitleTabView. Tab clicks reach the bar's delegate only when
 * that delegate is a ViewClickAction. setupListeners injects the tab view and attaches a
 * forwarding ViewAction, so setTabs and setChecked, which pass straight through to the tab view,
 * need it to have run first.
 */
package com.vallenix.android.s.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.ui.bar.BackBar;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ViewAction;
import unnamed.ViewClickAction;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class TabbedBackBar extends BackBar {
    @ViewInject(id = R.id.bar_tab)
    protected TitleTabView tabView;

    private ViewAction tabViewDelegate;

    public TabbedBackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabbedBackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabbedBackBar(Context context) {
        super(context);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.view_title_bar_tabbed;
    }

    public void setChecked(int index) {
        tabView.setChecked(index);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // Injection happens here so that tabView is set before the forwarding action is assigned
        // to it.
        ViewInjector.injectViews(this, this);
        ViewAction delegate = getTabViewDelegate();
        tabView.delegate = delegate;
    }

    public void setTabs(String[] names) {
        tabView.setTabs(names);
    }

    /**
     * The action is created once and reused. It reads the bar's delegate at click time, so a
     * delegate assigned later still receives tab clicks.
     */
    private ViewAction getTabViewDelegate() {
        if (tabViewDelegate == null) {
            tabViewDelegate = new ViewAction() {
                @Override
                public void onViewAction(View view) {
                    if (delegate instanceof ViewClickAction) {
                        ((ViewClickAction) delegate).onViewClick(view);
                    }
                }
            };
        }
        return tabViewDelegate;
    }

}
