/*
 * Tree adapter for course keypoints. Each row's data is an index into keypointsByIndex, and
 * bindView uses the next visible row to decide whether this row closes its group before binding a
 * KeypointTreeItemView. createView gives every new row the delegate, and getItemResId returns the
 * same id the row view assigns to itself.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.s.data.keypoint.Keypoint;
import com.gaokao.shensoiagpwioqetwt.R;

public final class CourseKeypointTreeAdapter extends KeypointTreeView<Keypoint> {
    private KeypointTreeDelegate delegate;

    @Override
	protected final View bindView(View convertView, Object data, int level, boolean expanded, boolean selected) {
        Integer index = (Integer) data;
        Keypoint keypoint = this.keypointsByIndex.get(index);
        KeypointTreeItemView view = (KeypointTreeItemView) convertView;
        // Level-0 rows and expanded, selected rows keep this value; other rows recompute it below.
        boolean lastChild = expanded && selected;
        Integer nextVisible = treeManager.getNextVisible(index);
        Keypoint nextKeypoint = this.keypointsByIndex.get(nextVisible);
        if (!lastChild && level != 0) {
            Integer nextKeypointLevel;
            if (nextVisible != null && nextKeypoint != null) {
                nextKeypointLevel = nextKeypoint.getLevel();
            } else {
                nextKeypointLevel = null;
            }
            // The row is a last child only when a next visible keypoint exists at a non-zero level
            // no deeper than this one. At level 2, a next row at level 2 or 1 gives true; a next
            // row at level 3 or 0, or no next row, gives false.
            lastChild = nextKeypointLevel == null || nextKeypointLevel.intValue() == 0 || nextKeypointLevel.intValue() > level ? false : true;
        }
        view.bind(keypoint, nextKeypoint, level, expanded, selected, lastChild);
        return view;
    }

    public CourseKeypointTreeAdapter(Context context, KeypointTreeDelegate delegate) {
        super(context, 3);
		this.delegate = delegate;
	}

    @Override
	protected final View createView(Context context) {
        KeypointTreeItemView view = new KeypointTreeItemView(context);
        view.setDelegate(this.delegate);
		return view;
	}

    @Override
	protected final int getItemResId() {
		return R.id.practice_adapter_course_keypoint_tree;
	}
}
