/*
 * Action bar for the question screen: it inflates a row of buttons with their wrappers, binds them
 * by injection and forwards taps to a TreeNodeListener delegate. bindListeners runs during
 * initAttributes and hides the browse-progress, remove, correction, collect and share slots; it is
 * public and not final, so subclasses can override it to change that set. The time button shows a
 * formatted duration and can be checked or switched to an alert style, and applyTheme restyles
 * every button.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.DimenUtils;
import unnamed.KeyboardUtils;
import unnamed.NotificationConfig;
import unnamed.TimeFormatter;
import unnamed.TreeNodeListener;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class QuestionBar extends FbLinearLayout
{
    @ViewInject(id = R.id.text_back)
    protected TextView backView;
    @ViewInject(id = R.id.text_scratch)
    protected TextView scratchView;
    @ViewInject(id = R.id.text_answercard)
    protected TextView answerCardView;
    @ViewInject(id = R.id.text_time)
    protected CheckedTextView timeView;

    /**
     * This second group of buttons sits in slots that bindListeners hides here.
     */
    @ViewInject(id = R.id.text_browse_progress)
    protected TextView browseProgressView;
    @ViewInject(id = R.id.text_remove)
    protected TextView removeView;
    @ViewInject(id = R.id.text_correction)
    protected TextView correctionView;
    @ViewInject(id = R.id.text_collect)
    protected CheckedTextView collectView;
    @ViewInject(id = R.id.text_share)
    protected CheckedTextView shareView;
    @ViewInject(id = R.id.text_more)
    protected TextView moreView;

    /**
     * Wrappers are the views whose visibility is toggled; the buttons inside them receive clicks
     * and backgrounds.
     */
    @ViewInject(id = R.id.wrapper_scratch)
    protected ViewGroup scratchWrapper;
    @ViewInject(id = R.id.wrapper_answercard)
    protected ViewGroup answerCardWrapper;
    @ViewInject(id = R.id.wrapper_time)
    protected ViewGroup timeWrapper;
    @ViewInject(id = R.id.wrapper_browse_progress)
    protected ViewGroup browseProgressWrapper;
    @ViewInject(id = R.id.wrapper_remove)
    protected ViewGroup removeWrapper;
    @ViewInject(id = R.id.wrapper_correction)
    protected ViewGroup correctionWrapper;
    @ViewInject(id = R.id.wrapper_collect)
    protected ViewGroup collectWrapper;
    @ViewInject(id = R.id.wrapper_share)
    protected ViewGroup shareWrapper;
    @ViewInject(id = R.id.wrapper_more)
    protected ViewGroup moreWrapper;

    /**
     * Public and used by the click handlers without a null check, so it must be set before the
     * first tap.
     */
    public TreeNodeListener delegate;

    public QuestionBar(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public QuestionBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public QuestionBar(final Context context)
    {
        super(context);
    }

    @Override
    protected final void initAttributes(final Context context, final LayoutInflater inflater, final AttributeSet attrs)
    {
        super.initAttributes(context, inflater, attrs);
        // Attaches the inflated row to this layout so the injection can find the buttons among its
        // children.
        inflater.inflate(R.layout.view_question_bar, this);
        ViewInjector.injectViews(this, this);

        // Right padding comes from NotificationConfig, and left, top and bottom padding are set to
        // zero.
        setPadding(0, 0, NotificationConfig.rightPadding, 0);

        // Called after injection because the listeners use the injected views; a subclass override
        // also runs at this point.
        bindListeners();
    }

    public void bindListeners()
    {
        browseProgressWrapper.setVisibility(GONE);
        removeWrapper.setVisibility(GONE);
        correctionWrapper.setVisibility(GONE);
        collectWrapper.setVisibility(GONE);
        shareWrapper.setVisibility(GONE);

        // Each visible button maps to one delegate callback: back to onStart, scratch to onStop,
        // answer card to onReset, time to onClear and more to onSelect.
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                delegate.onStart();
            }
        });
        scratchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                // Only the scratch and time buttons hide the keyboard before handing off.
                KeyboardUtils.hideKeyboard(getContext(), QuestionBar.this);
                delegate.onStop();
            }
        });
        answerCardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                delegate.onReset();
            }
        });
        timeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                KeyboardUtils.hideKeyboard(getContext(), QuestionBar.this);
                delegate.onClear();
            }
        });
        moreView.setOnClickListener(new OnClickListener()
        {
            @Override
            public final void onClick(final View v)
            {
                // The more button's centre x is passed on as the menu's anchor.
                final int order = DimenUtils.parseIntText(moreView);
                delegate.onSelect(order);
            }
        });
    }

    /**
     * Only the enabled state changes; the visibility of the slots is left as it is.
     */
    public final void setScratchAndAnswerCardEnabled(final boolean isScratchEnabled, final boolean isAnswerCardEnabled)
    {
        this.scratchView.setEnabled(isScratchEnabled);
        this.answerCardView.setEnabled(isAnswerCardEnabled);
    }

    public final void setTimeText(final int time)
    {
        // time is passed to TimeFormatter.formatDuration unchanged, so it uses whatever unit that
        // formatter expects.
        this.timeView.setText(TimeFormatter.formatDuration(time));
    }

    public final void setTimeChecked(final boolean checked)
    {
        // The checked state is separate from the alert style set by setTimeAlert.
        this.timeView.setChecked(checked);
    }

    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        // Backgrounds are set on every button, including those hidden in bindListeners, so a
        // subclass that shows them again gets themed views.
        getThemePlugin().applyBackgroundVariant(this, R.color.bg_bar);
        getThemePlugin().applyBackground(backView, R.drawable.selector_bar_item_back);
        getThemePlugin().applyBackground(scratchView, R.drawable.selector_bar_item_scratch);
        getThemePlugin().applyBackground(answerCardView, R.drawable.selector_bar_item_answercard);
        getThemePlugin().applyBackground(timeView, R.drawable.selector_bar_item_time);
        getThemePlugin().applyTextColor(timeView, R.color.text_bar);
        getThemePlugin().applyBackground(browseProgressView, R.drawable.selector_bar_item_browse_progress);
        getThemePlugin().applyBackground(removeView, R.drawable.selector_bar_item_remove);
        getThemePlugin().applyBackground(correctionView, R.drawable.selector_bar_item_correction);
        getThemePlugin().applyBackground(collectView, R.drawable.selector_bar_item_collect);
        getThemePlugin().applyBackground(shareView, R.drawable.selector_bar_item_share);
        getThemePlugin().applyBackground(moreView, R.drawable.selector_bar_item_question_more);
    }

    public final void setTimeAlert()
    {
        // Replaces the time button's themed background and text colour; the next applyTheme call
        // restores the normal selector and colour.
        getThemePlugin().applyBackground(timeView, R.drawable.bar_time_alert);
        getThemePlugin().applyTextColor(timeView, R.color.text_026);
    }

    public void setDelegate(final TreeNodeListener delegate)
    {
        // Sets the same public field the click handlers read.
        this.delegate = delegate;
    }
}
