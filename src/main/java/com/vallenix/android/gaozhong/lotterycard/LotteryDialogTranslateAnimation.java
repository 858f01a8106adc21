/*
 * Drop-in and fall-out animation that moves its view vertically under constant acceleration,
 * taking distance and duration from the layout sizes. When a listener is set, a finished drop from
 * the top starts an upward bounce five times shorter, and each bounce starts another drop, until
 * the divisor reaches 127.
 */
package com.vallenix.android.gaozhong.lotterycard;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import unnamed.AnimationEndListener;

/**
 * 卡片展出的进入和退出动画。
 */
public final class LotteryDialogTranslateAnimation extends Animation {
    private final float acceleration = 0.06f;
    private final int limit = 127;
    private final int factor = 5;

    // 运动模式
    private MoveMode moveMode;
    private AnimationEndListener listener;
    private View view;
    // 运动距离的除数，每次回弹后乘以 factor，达到 limit 后停止
    private int step;
    private float distance; // 运动的距离
    private float duration; // 运动时间

    public LotteryDialogTranslateAnimation(final View view, int step,
                                           final MoveMode moveMode, AnimationEndListener listener) {
        this.moveMode = moveMode;
        this.listener = listener;
        this.view = view;
        this.step = step;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // Travel from just above the parent down to the centred position is half the free space
        // plus the view's own height, divided by step; parent 1000 and view 400 give 700 at step
        // 1.
        distance = (parentHeight - height) / 2 + height;
        distance = (int) distance / step;
        // From d = a t² / 2 with a = 0.06 per ms², t = sqrt(2d / a), so a distance of 700 takes
        // about 152 ms.
        duration = (float) Math.sqrt(distance * 2.0f / acceleration);
        setDuration((int) duration);
        setFillAfter(true);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Drops go from -distance to 0, rises mirror that back up to -distance, and the fall to
        // the bottom follows 1.1 times the same curve, ending below centre.
        t.getMatrix().postTranslate(0, moveMode == MoveMode.CENTER_TO_BOTTOM
                ? duration * interpolatedTime * 0.06f * (duration * interpolatedTime) / 2.0f * 1.1f
                : moveMode == MoveMode.TOP_TO_CENTER
                ? -distance + duration * interpolatedTime * 0.06f * (duration * interpolatedTime) / 2.0f
                : moveMode == MoveMode.CENTER_TO_TOP
                ? -distance + (1.0f - interpolatedTime) * duration * 0.06f * ((1.0f - interpolatedTime) * duration) / 2.0f
                : 0);

        // All chaining sits behind the listener check, so without a listener no bounce follows.
        if (interpolatedTime == 1.0f && listener != null) {
            if (moveMode == MoveMode.CENTER_TO_BOTTOM) {
                listener.onAnimationEnd();
            } else if (moveMode == MoveMode.TOP_TO_CENTER) {
                // Starting at step 1, drops run at steps 1, 5, 25, 125 and 625, and the listener
                // fires after the drop at 625.
                if (step >= limit) {
                    listener.onAnimationEnd();
                } else {
                    view.startAnimation(new LotteryDialogTranslateAnimation(view, step * factor, MoveMode.CENTER_TO_TOP, listener));
                }
            } else {
                view.startAnimation(new LotteryDialogTranslateAnimation(view, step, MoveMode.TOP_TO_CENTER, listener));
            }
        }
    }

    /**
     * 刮卡的视图的运动模式。
     */
    public enum MoveMode {

        /*
         * 从顶部落到中心
         */
        TOP_TO_CENTER,

        /*
         * 从中心掉落到底部
         */
        CENTER_TO_BOTTOM,

        /*
         * 从中心向上回弹
         */
        CENTER_TO_TOP
    }
}
