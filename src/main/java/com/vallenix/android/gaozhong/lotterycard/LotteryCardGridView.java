/*
 * Grid view whose measured height covers all of its rows.
 */
package com.vallenix.android.gaozhong.lotterycard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 测量时不限制高度，使所有行的卡片都完全展开显示。
 */
public class LotteryCardGridView extends GridView {
    public LotteryCardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec's size bits hold, and AT_MOST
        // lets the grid take as much height as its rows need.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
