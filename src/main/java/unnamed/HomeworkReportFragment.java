/*
 * Report page for a group homework that combines the base report with teacher comments, which are
 * read from HomeworkStore and cached in an array in question order. The header fetches the
 * comments from the network and rebuilds the report when they arrive, and the footer adds a list
 * of submission order. That list gets a touch interceptor so it can scroll inside the outer tree.
 * A comment-update broadcast does not rebuild the page at once; it sets a flag that makes the next
 * onResume refresh the report.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.ui.treeview.InnerScrollTreeViewList;
import com.vallenix.android.s.homework.Comment;

import java.util.List;

public final class HomeworkReportFragment extends QuickReportFragment {
    HomeworkSubmitOrderView2 treeAdapter;
    /**
     * Cache in question order; null means it must be read again, which ensureComments does on
     * first use.
     */
    Comment[] comments;
    /**
     * Set by the comment-update broadcast and handled in onResume, so a page in the background
     * does not rebuild until it is shown again.
     */
    private boolean needsRefresh;

    @Override
    public final String getPageName() {
        return "GroupExerciseReport";
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FrogLogger.getInstance().logEvent("GroupExerciseReport", "enter");
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            refreshReport();
        }
    }

    @Override
    protected final String getTitleText() {
        return "作业报告";
    }

    @Override
    protected final boolean showCapacityHeader() {
        return true;
    }

    /**
     * Returns the number of comments that are valid and marked correct; for example, four comments
     * with three valid and two of those correct give 2.
     */
    @Override
    protected final int getLayoutStyle() {
        // 已批改且正确的题数
        int result = 0;
        ensureComments();
        for (Comment comment : comments) {
            if (AnswerDisplayUtil.isValidComment(comment) && comment.statusCorrect()) {
                result++;
            }
        }
        return result;
    }

    @Override
    protected final boolean hasWrongQuestion() {
        // Wrong answers found by the base report are enough; the comments are read only when there
        // are none.
        if (super.hasWrongQuestion()) {
            return true;
        }

        boolean containsWrongComments = false;
        ensureComments();
        for (Comment comment : comments) {
            if (AnswerDisplayUtil.isValidComment(comment) && comment.statusWrong()) {
                containsWrongComments = true;
                break;
            }
        }
        return containsWrongComments;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        FrogLogger.getInstance().logEvent("GroupExerciseReport", "back");
    }

    @Override
    protected final void onShareClicked() {
        FrogLogger.getInstance().logClick("GroupExerciseReport", "share");
        super.onShareClicked();
    }

    @Override
    protected final void addHeaderExtras() {
        // The header adds nothing itself and only starts the network load of comments.
        loadGroupReport();
    }

    public final void loadGroupReport() {
        new HomeworkCommentListApi(dataProvider.getGroupId(), dataProvider.getHomeworkId(), dataProvider.getPageInfo().getQuestionIds()) {

            @Override
            protected final void onSuccess(Object rawResult) { List<Comment> comments = (List<Comment>) rawResult;
                super.onSuccess(comments);
                // The result is applied only while the fragment is still attached, which avoids
                // touching views after it has been removed.
                if (HomeworkReportFragment.this.isAdded()) {
                    refreshReport();
                    reportButton.refresh();
                }
            }

            @Override
            protected final void onFinish() {
                // Reads comments through ensureComments, so the corrected event is logged when the
                // store holds any valid comment, whether or not this request succeeded.
                super.onFinish();
                boolean validCorrected = false;
                ensureComments();
                for (Comment comment : comments) {
                    if (AnswerDisplayUtil.isValidComment(comment)) {
                        validCorrected = true;
                        break;
                    }
                }
                if (validCorrected) {
                    FrogLogger.getInstance().logEvent("HomeworkReport/Corrected", "enter");
                }
            }
        }.call((FbActivity) getActivity());
    }

    @Override
    protected final void refreshReport() {
        // Cleared before the base rebuild so that every record the rebuild asks for reads fresh
        // comments from the store.
        comments = null;
        super.refreshReport();
    }

    @Override
    protected final void addFooterExtras() {
        // Passing a null controller means no loading UI is tied to this request.
        new ListHomeworkSubmitInfoApi(dataProvider.getGroupId(), dataProvider.getHomeworkId()) {
            @Override
            protected void onSuccess(Object rawResult) { List list = (List) rawResult;
                super.onSuccess(list);
                if (HomeworkReportFragment.this.isAdded()) {
                    treeAdapter = new HomeworkSubmitOrderView2(getActivity(), list);
                    capacityTree.addFooterView(treeAdapter, null, false);

                    // Installed only after treeAdapter exists, which the interceptor relies on
                    // since it reads the adapter's position.
                    TouchInterceptor touchListener = HomeworkReportFragment.this.touchListener;
                    InnerScrollTreeViewList.setTouchInterceptor(capacityTree, touchListener);
                }
            }
        }.call((LoadingController) null);
    }

    /**
     * Y position of the last ACTION_DOWN inside the list, used to tell which way a move goes.
     */
    float touchStartY;
    /**
     * Claims a touch only when it falls inside the list on screen and moves in a direction the
     * list can still scroll. For example, a finger moving up gives offsetY < 0 and is claimed only
     * if canScrollVertically(1) is true; otherwise the outer tree gets it.
     */
    TouchInterceptor touchListener = new TouchInterceptor() {
        @Override
        public boolean onInterceptTouch(MotionEvent ev) {
            int[] location = new int[2];
            treeAdapter.getLocationOnScreen(location);

            if (ev.getRawX() < location[0]
                    || ev.getRawX() > location[0] + treeAdapter.getWidth()
                    || ev.getRawY() < location[1]
                    || ev.getRawY() > location[1] + treeAdapter.getHeight()) {
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float y = ev.getY();
                float offsetY = y - touchStartY;
                if (offsetY < 0 && treeAdapter.canScrollVertically(1)
                        || offsetY > 0 && treeAdapter.canScrollVertically(-1)) {
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public final void applyTheme() {
        super.applyTheme();

        if (treeAdapter != null) {
            ThemeUtils.applyTheme(treeAdapter);
        }
    }

    @Override
    public final BroadcastRouter createThemeReceiver() {
        return super.createThemeReceiver()
                .addRoute("update.homework.comment", this);
    }

    @Override
    public final void onReceive(Intent intent) {
        if (intent.getAction().equals("update.homework.comment")) {
            // Only marks the page; the refresh itself runs in onResume.
            needsRefresh = true;
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    protected final AnswerItem getCapacityRecord(int arrayIndex) {
        // Expects the base record to be a SubjectiveAnswerItem and adds the comment at the same
        // array index to it.
        SubjectiveAnswerItem item = (SubjectiveAnswerItem) super.getCapacityRecord(arrayIndex);
        ensureComments();
        AnswerDisplayUtil.applyComment(item, CollectionUtils.getSafely(comments, arrayIndex));
        return item;
    }

    @Override
    protected final void selectCapacity(int arrayIndex) {
        ensureComments();
        // Logs the correct-phase click only for a valid comment; the base selection runs in every
        // case.
        if (AnswerDisplayUtil.isValidComment(CollectionUtils.getSafely(comments, arrayIndex))) {
            FrogLogger.getInstance().logPhaseClick("HomeworkReport", "correct");
        }
        super.selectCapacity(arrayIndex);
    }

    final void ensureComments() {
        // Reads from the store once per cache reset, using the homework id and the question ids in
        // page order so that positions match array indexes.
        if (comments == null) {
            int homeworkId = dataProvider.getHomeworkId();
            List<Integer> exerciseIds = dataProvider.getPageInfo().getQuestionIds();
            HomeworkStore store = HomeworkStore.getInstance();
            comments = store.getComments(homeworkId, exerciseIds);
        }
    }
}
