package com.vallenix.android.s.activity.practice;

import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.vallenix.android.common.ui.bar.BackAndTextBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.Course;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CheckableBase;
import unnamed.JsonUtil;
import unnamed.ResourceSyncManager;
import unnamed.UpdateCourseKeypointTreeApi;
import unnamed.ViewInject;

/**
 * Base of the course book (keypoint tree) pickers: the "course" extra (JSON) and the current
 * "keypoint_tree_id" come in; saving a different book stores it, tells the practice screens to
 * reload the tree, and returns RESULT_OK.
 */
abstract class CourseBookSettingActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    private BackAndTextBar titleBar;
    @ViewInject(id = R.id.list_view)
    protected ListView listView;

    protected Course course;
    protected int treeId;

    /** Id of the book at a list position. */
    protected abstract int getTreeId(int position);

    @Override
    protected int getLayoutId() {
        return R.layout.practice_activity_course_book_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing tree id reads as 0 and then matches no real book.
        course = JsonUtil.fromJson2(getIntent().getStringExtra("course"), Course.class);
        treeId = getIntent().getIntExtra("keypoint_tree_id", 0);
        titleBar.setTitle(course.getName());
        titleBar.setRightText(getString(R.string.save));
        // The bar calls this delegate when its right-hand "save" text is tapped.
        titleBar.setDelegate(new CheckableBase() {
            @Override
            public void bindCheckedView(CheckedTextView view) {
                save();
            }
        });
        // Single choice lets save() read the one picked row from getCheckedItemPosition.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /** Checks the row of the current book once the list is filled. */
    protected final void checkCurrent(int count) {
        for (int i = 0; i < count; i++) {
            // Every matching row is checked; under single choice only the last one stays checked.
            if (getTreeId(i) == treeId) {
                listView.setItemChecked(i, true);
            }
        }
    }

    void save() {
        int position = listView.getCheckedItemPosition();
        // With no row picked, or the same book picked, the screen closes with no request and
        // without RESULT_OK.
        if (position == ListView.INVALID_POSITION || getTreeId(position) == treeId) {
            finish();
            return;
        }
        new UpdateCourseKeypointTreeApi(course.getId(), getTreeId(position)) {
            @Override
            protected void onSuccess(Object result) {
                // The base handling runs first. The result is set before finish so the caller
                // receives RESULT_OK.
                super.onSuccess(result);
                // Tells the practice screens to reload their keypoint tree.
                ResourceSyncManager.getInstance().broadcastUpdate("sync.user.keypoint.tree");
                setResult(RESULT_OK);
                finish();
            }
        }.call(this);
    }
}
