/*
 * Tree adapter whose rows are GiantKeypointTreeItemView. Data is an index into keypointsByIndex,
 * and bindView decides from the next visible keypoint whether the row is the last child of its
 * group. Rows whose keypoint has no questions are disabled. createView gives each row the
 * delegate.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.s.data.keypoint.Keypoint;
import com.gaokao.shensoiagpwioqetwt.R;

public final class GiantTreeAdapter extends KeypointTreeView<Keypoint> {
    private GiantKeypointTreeDelegate delegate;

    @Override
    protected final View bindView(View convertView, Object data, int level, boolean expanded, boolean selected) {
        Integer index = (Integer) data;
        Keypoint keypoint = this.keypointsByIndex.get(index);
        GiantKeypointTreeItemView view = (GiantKeypointTreeItemView) convertView;
        // Expanded and selected rows, and level-0 rows, keep this value.
        boolean lastChild = expanded && selected;
        if (!lastChild && level != 0) {
            Integer nextVisible = treeManager.getNextVisible(index);
            Integer nextLevel;
            if (nextVisible != null && this.keypointsByIndex.get(nextVisible) != null) {
                nextLevel = this.keypointsByIndex.get(nextVisible).getLevel();
            } else {
                nextLevel = null;
            }
            // True only when the next visible keypoint's level is non-zero and no deeper than this
            // one; a missing next row gives false.
            lastChild = nextLevel != null && nextLevel.intValue() != 0 && nextLevel.intValue() <= level;
        }
        view.bind(keypoint, level, expanded, selected, lastChild);
        // A count of zero or less disables the row.
        view.setEnabled(keypoint.getCount() > 0);
        return view;
    }

    public GiantTreeAdapter(Context context, GiantKeypointTreeDelegate delegate) {
        super(context, 3);
        this.delegate = delegate;
    }

    @Override
    protected final int getItemResId() {
        return R.id.practice_adapter_giant_tree;
    }

    @Override
    protected final View createView(Context context) {
        GiantKeypointTreeItemView view = new GiantKeypointTreeItemView(context);
        view.setDelegate(this.delegate);
        return view;
    }
}
