/*
 * Shows two buttons side by side that drive a Playback delegate: the left one calls start and the
 * right one calls stop. initAttributes inflates the layout and wires both listeners once.
 * setDelegate must come before any click or refresh, because both read delegate with no null
 * check. refresh enables the left button only while the delegate reports it is active, and resets
 * both captions from string resources.
 */
package com.vallenix.android.s.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.Playback;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class ReportButton extends FbLinearLayout {

    @ViewInject(id = R.id.btn_solution_right)
    protected Button rightButton;
    @ViewInject(id = R.id.btn_solution_left)
    protected Button leftButton;
    /**
     * Set only through setDelegate; read at click time and in refresh.
     */
    Playback delegate;

    public ReportButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReportButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportButton(Context context) {
        super(context);
    }

    /**
     * The listeners read delegate when clicked, not when registered, so a setDelegate call after
     * this still takes effect.
     */
    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflater.inflate(R.layout.view_report_button, this);
        ViewInjector.injectViews(this, this);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.stop();
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.start();
            }
        });
    }

    /**
     * Needs a delegate; it reads isActive to decide whether the left button is enabled.
     */
    public void refresh() {
        leftButton.setEnabled(delegate.isActive());
        leftButton.setText(getResources().getString(R.string.report_btn_solution_wrong));
        rightButton.setText(getResources().getString(R.string.report_btn_solution_all));
    }

    /**
     * The divider is found by id in the inflated layout, so this relies on initAttributes having
     * run.
     */
    @Override
    public final void applyTheme() {
        getThemePlugin().applyTextColor(rightButton, R.color.text_btn);
        getThemePlugin().applyBackground(rightButton, R.drawable.selector_bg_btn);
        getThemePlugin().applyTextColor(leftButton, R.color.text_btn);
        getThemePlugin().applyBackground(leftButton, R.drawable.selector_bg_btn);
        getThemePlugin().applyBackground(this, R.id.divider_wrong, R.color.divider_report_button);
    }

    public void setDelegate(Playback delegate) {
        this.delegate = delegate;
    }
}
