/*
 * Tree view over exercise keypoint reports, capped at depth 3, whose nodes are integer indexes
 * into keypointsByIndex. For each visible node it binds an ExerciseKeypointItemView and works out
 * whether that row shows its bottom line.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.gaozhong.data.exercise.ExerciseKeypointReport;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ExerciseKeypointTreeView extends KeypointTreeView<ExerciseKeypointReport> {

    public ExerciseKeypointTreeView(Context context) {
        super(context, 3);
    }

    @Override
    protected final int getItemResId() {
        return R.id.adapter_exercise_capacity_tree;
    }

    @Override
    protected final View createView(Context context) {
        return new ExerciseKeypointItemView(context);
    }

    @Override
    protected final View bindView(View v, Object node, int level, boolean expanded, boolean hasNextSibling) {
        int index = (Integer) node;
        ExerciseKeypointReport capacity = keypointsByIndex.get((Integer) node);
        ExerciseKeypointItemView itemView = (ExerciseKeypointItemView) v;
        // simple becomes the showBottomLine flag. It is true when the node is expanded and has a
        // next sibling. Otherwise root rows get false, and a deeper row gets true only when the
        // next visible node is a non-root at the same or a shallower level, for example level 2
        // followed by level 1.
        boolean simple = expanded && hasNextSibling;
        if (!simple) {
            if (level == 0) {
                simple = false;
            } else {
                Integer nextId = treeManager.getNextVisible(index);
                // If there is no next node, or the next node has no map entry, nextLevel stays
                // null and simple becomes false.
                Integer nextLevel = nextId == null || keypointsByIndex.get(nextId) == null ? null :
                        keypointsByIndex.get(nextId).getLevel();
                simple = nextLevel != null && nextLevel != 0 && nextLevel <= level;
            }
        }
        itemView.bind(capacity, level, expanded, hasNextSibling, simple);
        return v;
    }
}
