/*
 * Fills the sliding menu of the solution page with a title, an optional repeat-action button and
 * an optional back button. bindDelegate stores the NavigationAction that both buttons call.
 * bindSolution sets the texts and visibility from the mode and menu type. The action button's
 * listener is wired once at inflation, while the back button is wired on each bind that yields a
 * label.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.NavigationAction;
import unnamed.ViewInject;
import unnamed.ViewInjector;

/**
 * 解析页的滑动菜单的内容面板
 * 
 */
public final class SolutionSlidingView extends FbRelativeLayout {

    /**
     * NONE hides the action button; BROWSE and PRACTICE show it with different text.
     */
    public static enum Mode { NONE, BROWSE, PRACTICE }
    
    @ViewInject(id = R.id.text_title)
    private TextView titleText;

    @ViewInject(id = R.id.text_btn)
    private TextView actionButton;
    
    @ViewInject(id = R.id.text_btn_back)
    private TextView backButton;
    
    /**
     * Gets reset() from the action button and performAction from the back button.
     */
    NavigationAction delegate;

    public SolutionSlidingView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context,
            LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_solution_slidingmenu, this, true);
        ViewInjector.injectViews(this, this);

        // Calls delegate.reset() and is ignored while no delegate is bound.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.reset();
                }
            }
        });
    }
    
    /**
     * Returns the delegate it was given, so the call can be chained.
     */
    public static NavigationAction bindDelegate(SolutionSlidingView panel,
            NavigationAction delegate) {
        panel.delegate = delegate;
        return delegate;
    }
    
    public final void bindSolution(String title, Mode mode, int menuType) {
        titleText.setText(title);
        switch (mode) {
        case BROWSE:
            actionButton.setText(getContext().getString(R.string.browse_again));
            actionButton.setVisibility(VISIBLE);
            break;
        case PRACTICE:
            actionButton.setText(getContext().getString(R.string.practice_again));
            actionButton.setVisibility(VISIBLE);
            break;
        case NONE:
            actionButton.setVisibility(GONE);
            break;
        }
        String backButtonTxt = null;
        // Menu types 1 and 2 share the practice-home text, while 4 and 6 get their own; any other
        // value leaves the back button's text, listener and visibility as earlier binds left them.
        switch (menuType) {
        case 1:
            backButtonTxt = getResources().getString(R.string.back_to_practice_home);
            break;
        case 6:
            backButtonTxt = getResources().getString(R.string.back_to_exercise_history);
            break;
        case 4:
            backButtonTxt = getResources().getString(R.string.back_to_giant);
            break;
        case 2:
            backButtonTxt = getResources().getString(R.string.back_to_practice_home);
            break;
        }
        if (backButtonTxt != null) {
            backButton.setText(backButtonTxt);
            backButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the bound menuType back to the delegate along with the context.
                    delegate.performAction(menuType, getContext());
                }
                
            });
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the parent theme first, then the menu background and the colors of the title and
     * both buttons.
     */
    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().setBackgroundColor(this, R.color.bg_solution_slidingmenu);
        getThemePlugin().setTextColor(titleText, R.color.text_content);
        getThemePlugin().setTextColor(actionButton, R.color.text_btn)
                .setBackgroundDrawable(actionButton, R.drawable.selector_bg_btn);
        getThemePlugin().setTextColor(backButton, R.color.text_btn)
        .setBackgroundDrawable(backButton, R.drawable.selector_bg_btn);
    }
}
