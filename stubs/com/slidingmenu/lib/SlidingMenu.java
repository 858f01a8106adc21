// Stand-in for SlidingMenu (com.slidingmenu.lib, jfeinstein), which no registry serves: a small layout
// that takes over an activity's content and, on a horizontal swipe, slides it aside to show the menu
// behind it; a tap on the content left in view slides it back. The short names are the ones the code
// calls: a(Activity, int, int) attaches to the activity, a(View)/b(View) add/remove a view whose
// swipes stay its own, a() shows the content again.
package com.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuClosedCallback;
import unnamed.MenuOpenedCallback;
import unnamed.OnMenuClosedListener;
import unnamed.OnMenuOpenedListener;

/**
 * Wraps the activity's content so that a horizontal swipe toward the menu side, beyond the touch
 * slop and begun off every ignored view, slides the content aside on release by the width less the
 * behind offset; a tap on the shifted content slides it back. Unlike the library, this stub
 * ignores the slide-style argument, does not move the content while the finger drags (it animates
 * only on release), and treats touch mode 0 (margin only) like full screen, with only 2 blocking
 * swipes.
 */
public class SlidingMenu extends FrameLayout {
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private View content;
    private View menu;
    /** 0: menu on the left, 1: on the right. */
    private int mode;
    /** 2: swiping opens nothing. */
    private int touchModeAbove;
    private int behindOffset;
    private float fadeDegree;
    private boolean open;
    private boolean dragging;
    private boolean ignoring;
    private float downX;
    private float downY;
    private Runnable onOpened;
    private Runnable onClosed;

    public SlidingMenu(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void a(Activity activity, int slideStyle, int backgroundRes) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        parent.removeView(content);
        content.setBackgroundResource(backgroundRes);
        addView(content);
        parent.addView(this);
    }

    public void setMenu(View view) {
        menu = view;
        menu.setVisibility(INVISIBLE);
        addView(menu, 0);
    }

    public void setOnOpenedListener(OnMenuOpenedListener listener) {
        onOpened = listener::onOpened;
    }

    public void setOnOpenedListener(MenuOpenedCallback listener) {
        onOpened = listener::onOpened;
    }

    public void setOnClosedListener(OnMenuClosedListener listener) {
        onClosed = listener::onClosed;
    }

    public void setOnClosedListener(MenuClosedCallback listener) {
        onClosed = listener::onClosed;
    }

    public void a(View view) {
        ignoredViews.add(view);
    }

    public void b(View view) {
        ignoredViews.remove(view);
    }

    public void a() {
        if (open) {
            open = false;
            content.animate().translationX(0).withEndAction(new Runnable() {
                public void run() {
                    menu.setVisibility(INVISIBLE);
                }
            });
            if (onClosed != null) {
                onClosed.run();
            }
        }
    }

    private void showMenu() {
        int shift = getWidth() - behindOffset;
        LayoutParams params = (LayoutParams) menu.getLayoutParams();
        params.width = shift;
        params.gravity = mode == 1 ? Gravity.RIGHT : Gravity.LEFT;
        menu.setLayoutParams(params);
        menu.setAlpha(1 - fadeDegree);
        menu.setVisibility(VISIBLE);
        menu.animate().alpha(1);
        content.animate().translationX(mode == 1 ? -shift : shift);
        open = true;
        if (onOpened != null) {
            onOpened.run();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            if (open) {
                a();
            } else {
                showMenu();
            }
        }
        return true;
    }

    /** True once the gesture belongs to the menu: a swipe towards the menu, or a tap on the content while open. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                ignoring = isOverIgnoredView(ev);
                float x = downX - content.getTranslationX();
                dragging = open && x >= content.getLeft() && x < content.getRight();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && !open && !ignoring && touchModeAbove != 2
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = mode == 1 ? dx < 0 : dx > 0;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    private boolean isOverIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }
}
