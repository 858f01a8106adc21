/*
 * Shows a tip and a register button; a click on the button opens login through IntentLaunchers,
 * passing the delegate's label when a delegate is set and logging the click.
 */
package com.vallenix.android.s.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.app.R;

import unnamed.FrogLogger;
import unnamed.Dimens2;
import unnamed.Labeled;
import unnamed.IntentLaunchers;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class RegisterNowView extends FbLinearLayout {
    @ViewInject(id = R.id.tip)
    private TextView tipView;
    @ViewInject(id = R.id.register)
    private TextView registerView;
    Labeled delegate;

    public RegisterNowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegisterNowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterNowView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(final Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.misc_view_register_now, this);
        ViewInjector.injectViews(this, this);
        // Applies the same Dimens2 padding on all four sides.
        setPadding(Dimens2.padding, Dimens2.padding,
                Dimens2.padding, Dimens2.padding);
        registerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delegate, label stays null and no click is logged.
                String label = null;
                if (delegate != null) {
                    FrogLogger.getInstance().logPhaseClick(delegate.getLabel(), "register");
                    label = delegate.getLabel();
                }
                IntentLaunchers.openLogin(context, label);
            }
        });
    }

    /**
     * INVISIBLE keeps both children's space, so the view keeps its height and shows only the
     * background.
     */
    public final void hideContent() {
        setBackgroundColor(getResources().getColor(R.color.bg_006));
        tipView.setVisibility(INVISIBLE);
        registerView.setVisibility(INVISIBLE);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Theme colours for the container, the tip text, and the button background and text.
        getThemePlugin().applyBackgroundColor(this, R.color.bg_010);
        getThemePlugin().applyTextColor(tipView, R.color.text_014);
        getThemePlugin().applyBackgroundColor((View) registerView, R.color.bg_btn);
        getThemePlugin().applyTextColor(registerView, R.color.text_016);
    }

    /**
     * The delegate is read when the button is clicked, so setting it later still affects the next
     * click.
     */
    public void setDelegate(Labeled delegate) {
        this.delegate = delegate;

    }

}
