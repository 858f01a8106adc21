/*
 * Shows the course's keypoints of the giant filter as a tree, and opens a keypoint's giant
 * questions with solutions when it is browsed. The course id comes from the base class. The
 * keypoints arrive through a list-category request and are handed straight to the tree adapter.
 * The delegate logs each browse click before it navigates.
 */
package com.vallenix.android.s.activity.practice;

import android.os.Bundle;

import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.CourseOrSubjectActivity;
import com.vallenix.android.gaozhong.ui.treeview.TreeViewList;
import com.vallenix.android.s.api.practice.ListCategoryApi;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.FrogLogger;
import unnamed.GiantKeypointTreeDelegate;
import unnamed.GiantTreeAdapter;
import unnamed.TextViewUtils;
import unnamed.ViewInject;

/**
 * The keypoint tree of the course's giant (comprehensive) questions ("course_id" extra); browsing
 * a keypoint opens its giant questions with their solutions.
 */
public class GiantsActivity extends CourseOrSubjectActivity {
    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;
    @ViewInject(id = R.id.tree_view)
    private TreeViewList treeView;

    private GiantTreeAdapter adapter;

    private final GiantKeypointTreeDelegate delegate = new GiantKeypointTreeDelegate() {
        @Override
        public void onBrowseClick(Keypoint keypoint) {
            // The click is logged with the keypoint id, the course id and this screen's labels
            // before the solution screen opens.
            FrogLogger.getInstance().logCourseTreePointClick(keypoint.getId(), getCourseId(), "ComprehensiveQuestions", "browse");
            ActivityNavigator.startGiantSolution(GiantsActivity.this, getCourseId(), keypoint, -1);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.practice_activity_giants;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already ended the activity in its own onCreate, the rest of the setup
        // is skipped, since it would depend on the course id.
        if (isFinishing()) {
            return;
        }
        titleBar.setTitle(TextViewUtils.getLevelString(getCourseId(), this, R.string.browse_giant_again_tip));
        adapter = new GiantTreeAdapter(this, delegate);
        treeView.setAdapter(adapter);
        new ListCategoryApi(getCourseId(), ListCategoryApi.Filter.GIANT) {
            @Override
            protected void onSuccess(Object result) {
                // The whole keypoint list is handed to the adapter in one call once the request
                // succeeds.
                adapter.setKeypoints((List<Keypoint>) result);
            }
        }.call(this);
    }
}
