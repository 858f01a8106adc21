/*
 * Tree-level indicator for keypoint trees that gives TreeLevelIndicator its own layout and
 * per-level sizes. initAttributes fills the inherited toggle image and line fields from that
 * layout. The two overrides return a height and an offset, in pixels, for a given level.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.vallenix.android.gaozhong.ui.treeview.TreeLevelIndicator;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.DimenUtils;

public class KeypointTreeLevelIndicator extends TreeLevelIndicator {
    public KeypointTreeLevelIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeypointTreeLevelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeypointTreeLevelIndicator(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflates its own layout without calling the base version, then assigns the inherited
        // fields from it.
        inflater.inflate(R.layout.practice_view_keypoint_tree_level_indicator, this);
        toggleImage = (ImageView) findViewById(R.id.image_toggle);
        topLine = findViewById(R.id.line_top);
        bottomLine = findViewById(R.id.line_bottom);
    }

    /**
     * Level 0 is 41dp and level 1 is 40dp; every other level, deeper or negative, is 38dp. Each is
     * converted to pixels.
     */
    @Override
    protected final int getIndicatorHeight(int level) {
        if (level == 0) {
            return DimenUtils.dp2px(41.0F);
        }
        if (level == 1) {
            return DimenUtils.dp2px(40.0F);
        }
        return DimenUtils.dp2px(38.0F);
    }

    /**
     * Offsets grow with depth: 21dp for level 0, 24dp for level 1, then 26dp for every other
     * level.
     */
    @Override
    protected final int getIndicatorOffset(int level) {
        if (level == 0) {
            return DimenUtils.dp2px(21.0F);
        }
        if (level == 1) {
            return DimenUtils.dp2px(24.0F);
        }
        return DimenUtils.dp2px(26.0F);
    }
}
