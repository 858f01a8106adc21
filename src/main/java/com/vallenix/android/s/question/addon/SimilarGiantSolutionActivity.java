package com.vallenix.android.s.question.addon;

import com.vallenix.android.s.question.activity.GiantSolutionActivity;

import java.util.List;

import unnamed.CollectionUtils;

/**
 * Variant of the giant solution screen for similar-question practice. It always loads keypoints,
 * has no last page and always starts at position 0.
 */
public class SimilarGiantSolutionActivity extends GiantSolutionActivity {

    @Override
    protected final boolean loadKeypoint() {
        return true;
    }

    @Override
    public final String getActivityName() {
        return "SimilarQuestion/Comprehensive";
    }

    @Override
    protected final List<Integer> getQuestionIds() {
        String questionIds = getIntent().getStringExtra("question_ids");
        // The extra is a comma-separated list of ids. A missing extra gives null rather than an
        // empty list, so callers must handle null.
        return questionIds == null ? null : CollectionUtils.toIntegerList(CollectionUtils.split(questionIds, ","));
    }

    @Override
    protected final String getTitleText() {
        return "相似题目练习";
    }

    @Override
    protected final boolean isLastPage(int pos) {
        // No position counts as the last page for this screen.
        return false;
    }

    @Override
    protected final int getRecordedPosition() {
        return 0;
    }
}
