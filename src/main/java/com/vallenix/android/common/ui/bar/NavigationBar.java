/*
 * The base class for bars laid out as a relative layout with optional left, right and title views.
 * parseAttributes reads which child IDs fill those roles, defaulting to the bar_left, bar_right
 * and bar_title IDs. initAttributes inflates the subclass layout into this view, finds each role,
 * pins left and right to the parent edges with vertical centring, centres the title horizontally,
 * then calls setupListeners. applyTheme tints the bar background and, when the title is a
 * TextView, its text colour.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.ColorRes;
import unnamed.IdRes;
import unnamed.StyleableRes;

public abstract class NavigationBar extends FbRelativeLayout {

    /**
     * Each of these stays null when its ID is 0 or missing from the inflated layout, so code using
     * them must check for null first.
     */
    protected View leftView, rightView, titleView;
    protected int titleRes;
    private int leftRes, rightRes;

    public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBar(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);
        // The role IDs used below come from parseAttributes, and getLayoutId must already return a
        // real layout here, so parseAttributes has to run before this method.
        inflater.inflate(getLayoutId(), this, true);

        if (leftRes != 0) {
            leftView = findViewById(leftRes);
            if (leftView != null) {
			    // The cast needs the child to sit directly in this RelativeLayout. Its existing
			    // layout rules are kept, and two more are added.
			    final LayoutParams params = (LayoutParams) leftView.getLayoutParams();
			    params.addRule(ALIGN_PARENT_LEFT, TRUE);
			    params.addRule(CENTER_VERTICAL, TRUE);
			    leftView.setLayoutParams(params);
            }
        }
        if (rightRes != 0) {
            rightView = findViewById(rightRes);
            if (rightView != null) {
			    final LayoutParams params = (LayoutParams) rightView.getLayoutParams();
			    params.addRule(ALIGN_PARENT_RIGHT, TRUE);
			    params.addRule(CENTER_VERTICAL, TRUE);
			    rightView.setLayoutParams(params);
            }
        }
        if (titleRes != 0) {
            titleView = findViewById(titleRes);
            if (titleView != null) {
			    final LayoutParams params = (LayoutParams) titleView.getLayoutParams();
			    params.addRule(CENTER_HORIZONTAL, TRUE);
			    titleView.setLayoutParams(params);
            }
        }
        // Listeners are attached last, so subclasses see all three views already looked up.
        setupListeners();
    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        TypedArray ta =
                getContext().obtainStyledAttributes(attrs,
                        StyleableRes.NavigationBar, 0, 0);
        leftRes = ta.getResourceId(StyleableRes.NavigationBar_naviLeft, IdRes.bar_left);
        rightRes = ta.getResourceId(StyleableRes.NavigationBar_naviRight, IdRes.bar_right);
        titleRes = ta.getResourceId(StyleableRes.NavigationBar_naviTitle, IdRes.bar_title);
        ta.recycle();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundVariant(this, ColorRes.bg_bar);
        if ( titleView != null  && titleView instanceof TextView) {
            getThemePlugin().applyTextColor((TextView)titleView, ColorRes.text_bar);
        }
    }

    /**
     * 各组件初加载完成后设置监听器
     */
    protected abstract void setupListeners();

    /**
     * 子类需要实现的方法，必须加载一个完整的导航条布局
     */
    protected abstract int getLayoutId();
}
