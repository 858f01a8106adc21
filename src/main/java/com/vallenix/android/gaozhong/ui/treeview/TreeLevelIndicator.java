package com.vallenix.android.gaozhong.ui.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.ui.container.FbFrameLayout;

import unnamed.DimenUtils;

/**
 * The line and mark left of a tree row: the line comes down from the parent, goes on below when
 * the tree continues under the row, and the mark shows whether the node opens.
 */
public class TreeLevelIndicator extends FbFrameLayout {
    protected ImageView toggleImage;
    protected View topLine;
    protected View bottomLine;

    public TreeLevelIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TreeLevelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TreeLevelIndicator(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_view_keypoint_tree_level_indicator, this);
        toggleImage = (ImageView) findViewById(R.id.image_toggle);
        topLine = findViewById(R.id.line_top);
        bottomLine = findViewById(R.id.line_bottom);
    }

    /**
     * Left indent of the indicator at a level.
     */
    protected int getIndicatorOffset(int level) {
        // Example: level 2 indents by 2 × 12dp, converted to pixels.
        return level * DimenUtils.dp2px(12.0F);
    }

    /**
     * Least height of the row at a level.
     */
    protected int getIndicatorHeight(int level) {
        // 0 sets no minimum; subclasses override it to make rows taller.
        return 0;
    }

    public void setLevel(int level, boolean expanded, boolean hasChildren, boolean hasParent, boolean continues) {
        setPadding(getIndicatorOffset(level), 0, 0, 0);
        setMinimumHeight(getIndicatorHeight(level));
        // INVISIBLE keeps each line's space, so marks stay at the same place in every row.
        topLine.setVisibility(hasParent ? VISIBLE : INVISIBLE);
        bottomLine.setVisibility(continues ? VISIBLE : INVISIBLE);
        toggleImage.setImageResource(hasChildren ? R.drawable.level_capacity_item_arrow : R.drawable.level_capacity_item_dot);
        // An open parent turns its arrow 90 degrees; a dot is never turned.
        toggleImage.setRotation(hasChildren && expanded ? 90 : 0);
    }
}
