/*
 * Renders a tree of marked-question keypoints. Each visible node is bound to a
 * MarkedQuestionTreeItemView and looked up by its Integer index in keypointsByIndex. Every row
 * created here shares the same action set and delegate, so button presses from any row reach one
 * MarkedQuestionTreeDelegate. bindView decides whether a row draws the connector to following rows
 * by looking ahead at the level of the next visible keypoint.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.gaozhong.ui.KeypointActionButton;
import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.gaokao.shensoiagpwioqetwt.R;

public final class MarkedQuestionTreeAdapter extends KeypointTreeView<QKeypoint> {
    private KeypointActionButton.Action[] actions;
    private MarkedQuestionTreeDelegate delegate;

    @Override
    protected final int getItemResId() {
        // The same id is given to each item view in MarkedQuestionTreeItemView.initAttributes.
        return R.id.misc_adapter_marked_question_tree;
    }

    @Override
    protected final View bindView(View view, Object item,
                            int depth, boolean isSelected, boolean isLast) {
        Integer keypointId = (Integer)item;
        QKeypoint keypoint = keypointsByIndex.get(keypointId);
        MarkedQuestionTreeItemView itemView = (MarkedQuestionTreeItemView)view;
        // A selected node that is last shows the indicator without checking its neighbours.
        boolean shouldDisplayChildrenIndicator = isSelected && isLast;
        // Nested items also show it when the next visible keypoint is a non-root item at this depth or above
        if (!shouldDisplayChildrenIndicator && depth != 0) {
            Integer nextVisible = treeManager.getNextVisible(keypointId);
            Integer nextLevel = null;
            if (nextVisible != null && keypointsByIndex.get(nextVisible) != null) {
                nextLevel = keypointsByIndex.get(nextVisible).getLevel();
            }
            // For example, at depth 2 a next visible keypoint of level 1 or 2 gives true. Level 3,
            // or level 0 (a root), gives false, and so does having no next visible keypoint.
            shouldDisplayChildrenIndicator = nextLevel != null && nextLevel.intValue() != 0 && nextLevel.intValue() <= depth;
        }
        itemView.bind(keypoint, depth, isSelected, isLast, shouldDisplayChildrenIndicator);
        // Keypoints with no marked questions are shown but disabled.
        itemView.setEnabled(keypoint.getCount() > 0);
        return itemView;
    }

    @Override
    protected final View createView(Context context) {
        MarkedQuestionTreeItemView itemView = new MarkedQuestionTreeItemView(context);
        // Rows are reused, so actions and delegate are set once here, and bindView only updates
        // the content.
        itemView.setActions(actions);
        itemView.setDelegate(delegate);
        return itemView;
    }

    public MarkedQuestionTreeAdapter(Context context, KeypointActionButton.Action[] actions, MarkedQuestionTreeDelegate delegate) {
        super(context, 1);
        this.actions = actions;
        this.delegate = delegate;
    }

    /**
     * Clears the tree manager's state. The shown code does not rebind the rows afterwards.
     */
    public final void clearCache() {
        treeManager.clear();
    }
}
