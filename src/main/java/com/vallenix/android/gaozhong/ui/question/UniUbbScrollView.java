/*
 * Reports when scrolling has stopped. On each finger lift over the current UBB scroll view, a
 * Handler compares getScrollY every 10 ms with the last value it recorded. The listener is called
 * once two readings match, so a fling is waited out before it fires. Touches before setReady also
 * hide the keyboard.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.Random;

import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.InputTagUtil;
import unnamed.ScrollChangedListener;
import unnamed.UbbViewHolder;

public class UniUbbScrollView extends ScrollView {
    private Context context;
    Handler handler;
    private final long scrollCheckDelay = 10;
    ScrollChangedListener scrollListener;
    private boolean ready = false;
    int lastScrollY = 0;
    private Random random = new Random();

    public UniUbbScrollView(Context context) {
        super(context);
        init(context);
    }

    public UniUbbScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UniUbbScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Each message reschedules itself while the position keeps changing. If the scroll
        // position is unchanged since the last recorded value, the listener fires at once.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int scrollY = getScrollY();
                if (scrollY == lastScrollY) {
                    if (scrollListener != null) {
                        scrollListener.onScrollChanged();
                    }
                } else {
                    // The next check is queued before lastScrollY is updated, so that delayed
                    // check compares against this reading.
                    handler.sendMessageDelayed(obtainScrollMessage(), scrollCheckDelay);
                    lastScrollY = scrollY;
                }
            }
        };
    }

    public void setScrollChangedListener(ScrollChangedListener listener) {
        scrollListener = listener;
    }

    final Message obtainScrollMessage() {
        // The message code is random, and handleMessage ignores it.
        return handler.obtainMessage(random.nextInt());
    }

    public final void setReady() {
        ready = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!ready) {
            KeyboardUtils.hideKeyboard(getContext(), this);
        }
        // Only the scroll view that UbbViewHolder marks as current starts polling and applies the
        // InputTagUtil cache state.
        if (UbbViewHolder.getInstance().isCurrentScrollView(this)) {
            InputTagUtil.applyCacheState(true);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    handler.sendMessageDelayed(obtainScrollMessage(), scrollCheckDelay);
                    break;
                default:break;
            }
        }
        boolean result = false;
        // An exception from ScrollView's own handling is logged, and the event is reported as not
        // consumed.
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        return result;
    }

}
