/*
 * Picker of a junior-phase course book. After the base class has read the course and the current
 * book, it loads the course's keypoint trees from the server and shows them through its adapter.
 * It then checks the row whose id matches the current book. Saving is left to the base class, and
 * the adapter is released when the activity is destroyed.
 */
package com.vallenix.android.s.activity.practice;

import android.os.Bundle;
import android.widget.ListView;

import com.vallenix.android.s.data.misc.ChuZhongKeypointTreeInfo;

import java.util.List;

import unnamed.ChuZhongKeypointTreeAdapter;
import unnamed.GetChuZhongCourseKeypointTreeInfosApi;

/**
 * Course book picker of the junior phase: each book shows its covers.
 */
public class ChuZhongCourseBookSettingActivity extends CourseBookSettingActivity {
    private ChuZhongKeypointTreeAdapter adapter;

    /**
     * Gives code outside the class access to the activity's list view.
     */
    public static ListView getListView(ChuZhongCourseBookSettingActivity activity) {
        return activity.listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ChuZhongKeypointTreeAdapter(this, this);
        listView.setAdapter(adapter);
        new GetChuZhongCourseKeypointTreeInfosApi(course.getId()) {
            @Override
            protected void onSuccess(Object result) {
                List<ChuZhongKeypointTreeInfo> trees = (List<ChuZhongKeypointTreeInfo>) result;
                adapter.setItems(trees);
                adapter.notifyDataSetChanged();
                // checkCurrent runs only after setItems, because it reads each row's id through
                // getTreeId, which reads the adapter's items.
                checkCurrent(trees.size());
            }
        }.call(this);
    }

    @Override
    protected int getTreeId(int position) {
        return adapter.getItem(position).getId();
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }
}
