/*
 * A custom ViewGroup that lays a movable play button over a horizontal progress bar, so the
 * button's horizontal position shows playback progress and dragging along the view seeks. The
 * constructors inflate the layout, inject the child views and apply the theme. onMeasure records
 * the play button's size, and onLayout uses it to place the button container at progress divided
 * by max across the track. onInterceptTouchEvent takes over horizontal drags that pass the touch
 * slop, and onTouchEvent, when seekable, turns the touch x into a 0..1 ratio, moves the bar and
 * reports the ratio to the SlideCallback delegate. A disabled play button marks the inactive
 * state, and most setters do nothing while it holds.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.SlideCallback;
import unnamed.ThemeUtils;
import unnamed.Themable;
import unnamed.ViewAnimUtils;
import unnamed.ViewHolder;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class AudioPlayerView extends ViewGroup implements ViewHolder, Themable {
    @ViewInject(id = R.id.play_container)
    private View playContainer;
    @ViewInject(id = R.id.btn_play)
    CheckedTextView playButton;
    @ViewInject(id = R.id.progress_bar)
    private ProgressBar progressBar;
    @ViewInject(id = R.id.count_down)
    private TextView countDownText;
    @ViewInject(id = R.id.progress)
    private ProgressBar loadingBar;

    /**
     * Set in onMeasure from the play button's measured size and read by onLayout to size and place
     * the button container.
     */
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Number shown in countDownText; resetCountdown sets it to 3 and decrementCountdown lowers it.
     */
    private int countdown;
    /**
     * Platform touch slop in pixels; a horizontal move larger than this from the down point makes
     * onInterceptTouchEvent take the gesture.
     */
    private int touchSlop;
    /**
     * X of the last ACTION_DOWN seen by onInterceptTouchEvent, the reference point for the slop
     * check.
     */
    private float downX;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL in onTouchEvent; while set,
     * non-forced setProgress calls are ignored, so player updates cannot pull the button away from
     * the finger.
     */
    private boolean dragging;
    /**
     * onTouchEvent handles touches only while this is true; otherwise it returns false and the
     * touch is not consumed here.
     */
    private boolean seekable;

    /**
     * Receives onStart, onStop and onReset from clicks and onProgress from drags; it is called
     * without a null check, so it must be set before the user can interact.
     */
    SlideCallback delegate;

    public AudioPlayerView(Context context) {
        super(context);
        initView(context, LayoutInflater.from(context));
        applyTheme();
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, LayoutInflater.from(context));
        applyTheme();
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, LayoutInflater.from(context));
        applyTheme();
    }

    public void setDelegate(SlideCallback delegate) {
        this.delegate = delegate;
    }

    private void initView(Context context, LayoutInflater inflater) {
        // Fields are injected from the inflated children, so the inflate must come first and
        // injection must precede any use of the fields below.
        inflater.inflate(R.layout.view_audio_player, this, true);
        ViewInjector.injectViews(this, this);
        // The progress is driven by the player, so the bar does not save it into instance state.
        progressBar.setSaveEnabled(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        resetCountdown();

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the countdown is showing, a click asks for a reset; otherwise the current
                // checked state, which callers set through setChecked, decides between start
                // (unchecked) and stop (checked).
                if (isCountDownVisible()) {
                    delegate.onReset();
                } else {
                    if (!playButton.isChecked()) {
                        delegate.onStart();
                    } else {
                        delegate.onStop();
                    }
                }
            }
        });
    }

    public final void setChecked(boolean checked) {
        playButton.setChecked(checked);
    }

    public final void reset() {
        // The helpers below do nothing once the button is disabled, so they must all run before
        // playButton is disabled; after this, onLayout puts the button at the right end, because a
        // disabled view uses an offset scale of 1.
        if (!isDisabled()) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
            updateCountdown(false);
            setLoading(false);
            playButton.setEnabled(false);
            requestLayout();
        }
    }

    private boolean isDisabled() {
        return !playButton.isEnabled();
    }

    public final void setProgress(int progress, boolean forcedUpdate) {
        if (isDisabled()) {
            return;
        }
        // forcedUpdate lets onTouchEvent's own drag position through while the dragging flag
        // blocks outside updates.
        if (forcedUpdate || !dragging) {
            progressBar.setProgress(progress);
            // The button's position is computed from progress in onLayout, so each change needs a
            // new layout pass.
            requestLayout();
        }
    }

    public final void setSecondaryProgress(int progress) {
        if (!isDisabled()) {
            progressBar.setSecondaryProgress(progress);
        }
    }

    public final void setMax(int max) {
        progressBar.setMax(max);
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public final void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public final boolean isCountDownVisible() {
        return countDownText.getVisibility() == VISIBLE;
    }

    public final int decrementCountdown() {
        // Returns the value before decrementing: with countdown 3, calls return 3, 2, 1 and leave
        // 0, after which updateCountdown hides the text.
        return countdown--;
    }

    public final void resetCountdown() {
        countdown = 3;
    }

    public final boolean updateCountdown(boolean enabled) {
        // Returns true only when the text ends up shown. With enabled false or a countdown of 0 or
        // less, the text is hidden and false is returned; while disabled, nothing changes and
        // false is returned.
        if (isDisabled()) {
            return false;
        }
        if (enabled && countdown > 0) {
            countDownText.setVisibility(VISIBLE);
            ViewAnimUtils.setViewAlpha(countDownText, 0.8f);
            countDownText.setText(String.valueOf(countdown));
            return true;
        } else {
            ViewAnimUtils.setViewAlpha(countDownText, 0.0f);
            countDownText.setVisibility(GONE);
            return false;
        }
    }

    public final void setLoading(boolean loading) {
        if (isDisabled()) {
            return;
        }
        loadingBar.setVisibility(loading ? VISIBLE : GONE);
        // The button is not clickable while loading, so no start or stop click can arrive
        // mid-load.
        playButton.setClickable(!loading);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekable) {
            return false;
        } else {
            // Only the down event sets dragging; move, up and cancel all also fall through to the
            // position update.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dragging = true;
            }

            int btnW = playButton.getMeasuredWidth();
            int w = getWidth() - getPaddingLeft() - getPaddingRight() - btnW;

            // The half-button offset lets the ratio track the button centre. Example: width 300
            // with no padding, button 40, so w is 260; a touch at x 150 gives (150 - 20) / 260 =
            // 0.5. btnW / 2 uses integer division.
            float ratio = (event.getX() - btnW / 2) / w;
            // Clamping keeps the ratio in 0..1 when the finger is left of the first half-button or
            // past the end of the track.
            ratio = ratio < 0 ? 0 : ratio;
            ratio = ratio > 1 ? 1 : ratio;

            setProgress((int) (progressBar.getMax() * ratio), true);

            // Stops ancestors such as scrolling containers from taking over the drag partway
            // through.
            requestParentNoIntercept();

            // Only ACTION_UP or ACTION_CANCEL reports the final position and ends the drag.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                delegate.onProgress(ratio, true);
                dragging = false;
            } else {
                delegate.onProgress(ratio, false);
            }
            return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event only records x and blocks ancestor interception; a horizontal move past
        // touchSlop then intercepts, so a drag that starts on the play button reaches onTouchEvent
        // instead of clicking it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            requestParentNoIntercept();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop) {
                requestParentNoIntercept();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bar spans the full width inside the padding and is centred vertically.
        int itemL = getPaddingLeft();
        int itemR = r - l - getPaddingRight();

        int itemT = getPaddingTop();
        int itemB = b - t - getPaddingBottom();

        int barHeight = progressBar.getMeasuredHeight();

        itemT += (itemB - itemT - barHeight) / 2;
        progressBar.layout(itemL, itemT, itemR, itemT + barHeight);

        int btnTop = getPaddingTop() + (itemB - getPaddingTop() - buttonHeight) / 2;
        // Example: inner width 300, button 40, progress 30 of max 100 gives scale 0.3 and btnLeft
        // = 0.3 * 260 + paddingLeft = 78 + paddingLeft.
        float curOffsetScale = isDisabled() ? 1 : (float) progressBar.getProgress() / progressBar.getMax();
        int btnLeft = (int) (curOffsetScale * (itemR - itemL - buttonWidth) + itemL);
        int btnRight = btnLeft + buttonWidth;
        int btnButtom = btnTop + buttonHeight;
        playContainer.layout(btnLeft, btnTop, btnRight, btnButtom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY keeps the given size, AT_MOST caps the desired size at the given size, and
        // UNSPECIFIED takes the desired size, which is the larger of bar and button plus padding.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Children must be measured before their sizes are read for buttonWidth, buttonHeight and
        // the desired size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        buttonWidth = playButton.getMeasuredWidth();
        buttonHeight = playButton.getMeasuredHeight();

        int measuredWidth = width;
        if (widthMode != MeasureSpec.EXACTLY) {
            int desiredWidth =
                    Math.max(progressBar.getMeasuredWidth(), buttonWidth)
                            + getPaddingLeft() + getPaddingRight();
            measuredWidth = widthMode == MeasureSpec.AT_MOST ? Math.min(width, desiredWidth) : desiredWidth;
        }

        int measuredHeight = height;
        if (heightMode != MeasureSpec.EXACTLY) {
            int desiredHeight =
                    Math.max(progressBar.getMeasuredHeight(), buttonHeight)
                            + getPaddingTop() + getPaddingBottom();
            measuredHeight = heightMode == MeasureSpec.AT_MOST ? Math.min(height, desiredHeight) : desiredHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    // /////////////////Theme/////////////////

    @Override
    public final void applyTheme() {
        // Called from every constructor after initView, because it needs the injected child views.
        getThemePlugin().applyProgressDrawable(progressBar);
        getThemePlugin().setBackgroundDrawable(playButton, R.drawable.selector_btn_play);
        getThemePlugin().setBackgroundResource(countDownText, R.drawable.shape_audio_play_bg);
        getThemePlugin().setTextColor(countDownText, R.color.text_white);
        getThemePlugin().setBackgroundResource(loadingBar, R.drawable.shape_audio_play_bg);
    }

    @Override
    public final boolean isThemeEnabled() {
        return ThemeUtils.isThemeEnabled(getContext());
    }

    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}
