/*
 * Loads the keypoint tree for the marked-question notebook off the UI thread and then shows it.
 * The background step waits for the subject's marked questions to be cached, collects the ids of
 * marked questions that also have notes, fetches the course keypoints, and prunes them recursively
 * through the owner's filterChildren with a shared filter. The UI step shows either the tree, an
 * empty tip, or a failure toast. In every case it hides the spinner, re-enables the tab bar and
 * clears the owner's initialLoad flag, so the owner disables the tab bar before starting this task
 * and relies on this step to undo it.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.vallenix.android.s.markedquestion.data.QuestionFlag;
import com.gaokao.app.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.LoadingController;
import unnamed.GetMarkedQuestionsApi;
import unnamed.ListQKeypointApi;
import unnamed.ArrayUtils;
import unnamed.TimeUtils;
import unnamed.ToastUtils;
import unnamed.UserCache;
import unnamed.FrogLogger;
import unnamed.CollectionUtils;
import unnamed.QKeypointCache;

final class MarkedKeypointLoadTask extends AsyncTask<Void, Void, List<QKeypoint>> {
    final MarkedQuestionsTreeView owner;
    final int courseId;
    private int subjectId;
    private long startTime;

    MarkedKeypointLoadTask(MarkedQuestionsTreeView owner, int courseId) {
        this.owner = owner;
        this.courseId = courseId;
        // The owner's delegate count is used as the subject id; this is read on the constructing
        // thread, so the owner must have a delegate when the task is built.
        subjectId = owner.getDelegate().getCount();
        // The start time anchors the 20-second wait in doInBackground.
        startTime = UserCache.getInstance().getCurrentTime();
    }

    @Override
    protected final List<QKeypoint> doInBackground(Void... params) {
        // wait up to 20 seconds for the marked questions to be cached
        while (!MarkedQuestionLogic.isCached(subjectId)) {
            // The loop polls once a second; once more than 20000 ms have passed since
            // construction, it gives up with null, which the UI step reports as a failure.
            if (TimeUtils.isChangedBeyond(startTime, UserCache.getInstance().getCurrentTime(), 20000L)) {
                return null;
            }
            SystemClock.sleep(1000L);
        }
        final List<MarkedQuestionBaseItem> questions =
                (List<MarkedQuestionBaseItem>) new GetMarkedQuestionsApi(subjectId).getCachedResult();
        if (questions == null) {
            return null;
        }
        final Set<Integer> questionIdSet = new HashSet<Integer>();
        final Set<Integer> noteQuestionIdSet = new HashSet<Integer>();
        // Plain questions add their own id, materials add the id of each flagged sub-question, and
        // notes add the id of the question they annotate.
        for (MarkedQuestionBaseItem baseItem : questions) {
            if (baseItem.getType() == MarkedQuestionBaseItem.ItemType.QUESTION) {
                questionIdSet.add(baseItem.getId());
            } else if (baseItem.getType() == MarkedQuestionBaseItem.ItemType.MATERIAL) {
                MaterialItem material = ((MaterialItem) baseItem);
                if (!ArrayUtils.isEmpty(material.getQuestionFlags())) {
                    for (QuestionFlag questionFlag : material.getQuestionFlags()) {
                        questionIdSet.add(questionFlag.getQuestionId());
                    }
                }
            } else if (baseItem.getType() == MarkedQuestionBaseItem.ItemType.NOTE) {
                noteQuestionIdSet.add(((NoteItem) baseItem).getNoteQuestionId());
            }
        }
        // keep only the marked questions that also have notes
        questionIdSet.retainAll(noteQuestionIdSet);

        List<QKeypoint> keypoints;
        try {
            // The call is synchronous because this already runs on a background thread, so no
            // loading controller is passed; any exception becomes a null result.
            keypoints = (List<QKeypoint>) new ListQKeypointApi(courseId).syncCall((LoadingController) null);
        } catch (Exception e) {
            return null;
        }
        List<QKeypoint> resolvedKeypoints = keypoints;
        // a single root, or a root followed by a leaf, is replaced by the root's children
        if (keypoints.size() <= 2 && (keypoints.size() != 2 || keypoints.get(1).getChildren() == null)
                && keypoints.size() != 0) {
            // For example, [root] or [root, leaf with null children] become the root's children,
            // while an empty list or [a, b] with b having children are kept as they are.
            resolvedKeypoints = CollectionUtils.toList(keypoints.get(0).getChildren());
        }
        MarkedKeypointFilter filter = new MarkedKeypointFilter(owner, questionIdSet);
        // The top level is filtered first, then each kept keypoint's subtree is pruned with the
        // same filter, so counts are set at every depth.
        CollectionUtils.filter(resolvedKeypoints, filter);
        for (QKeypoint keypoint : resolvedKeypoints) {
            owner.filterChildren(keypoint, filter);
        }
        return resolvedKeypoints;
    }

    @Override
    protected final void onPostExecute(List<QKeypoint> keypoints) {
        super.onPostExecute(keypoints);
        // A null result covers the cache timeout, a missing cached result and a failed keypoint
        // call.
        if (keypoints == null) {
            ToastUtils.showToast("加载失败", false);
        } else {
            FrogLogger.getInstance().logCourseEvent(owner.courseId, "CourseNotebook", "enter");
            if (CollectionUtils.isEmpty(keypoints)) {
                owner.treeView.setVisibility(View.GONE);
                // In the filtered mode the tip is prefixed with the exam type for a sprint course
                // or with the sync label otherwise; in the unfiltered mode it has no prefix.
                owner.emptyTip.setTip("", (owner.courseState.filtered
                        ? owner.getCourse().isSprint() ? owner.examType : "同步" : "") + "分类下暂无错题、收藏、笔记", R.drawable.icon_monkey_empty);
                owner.emptyTip.setVisibility(View.VISIBLE);
            } else {
                owner.treeView.setVisibility(View.VISIBLE);
                String cacheKey = QKeypointCache.getKeypointCacheKey(owner.getCourse().getId());
                // The previously checked keypoint ids are restored from the per-course cache that
                // the tree listener writes.
                owner.adapter.setKeypointsAndChecked(keypoints, QKeypointCache.loadIds(cacheKey));
                owner.adapter.setActionListener(owner.dataCallback);
                owner.treeView.setAdapter(owner.adapter);
                owner.emptyTip.setVisibility(View.GONE);
            }
        }
        // These resets run after success, empty and failure alike, so the view never stays locked
        // in its loading state.
        owner.progressView.setVisibility(View.GONE);
        owner.switchTab.setEnabled(true);
        owner.initialLoad = false;
    }
}
