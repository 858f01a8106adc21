/*
 * Picker of a senior-phase course book. It loads the course's keypoint trees, shows them through
 * its adapter as a checked list and checks the current book's row. The base class handles saving.
 */
package com.vallenix.android.s.activity.practice;

import android.os.Bundle;

import com.vallenix.android.s.data.misc.GaoZhongKeypointTreeInfo;

import java.util.List;

import unnamed.GaoZhongKeypointTreeAdapter;
import unnamed.GetGaoZhongCourseKeypointTreeInfosApi;

/**
 * Course book picker of the senior phase: a checked list of book names.
 */
public class GaoZhongCourseBookSettingActivity extends CourseBookSettingActivity {
    private GaoZhongKeypointTreeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new GaoZhongKeypointTreeAdapter(this, this);
        listView.setAdapter(adapter);
        new GetGaoZhongCourseKeypointTreeInfosApi(course.getId()) {
            @Override
            protected void onSuccess(Object result) {
                List<GaoZhongKeypointTreeInfo> trees = (List<GaoZhongKeypointTreeInfo>) result;
                adapter.setItems(trees);
                adapter.notifyDataSetChanged();
                checkCurrent(trees.size());
            }
        }.call(this);
    }

    @Override
    protected int getTreeId(int position) {
        // Positions index the adapter's items, so the ids are only available once the load has set
        // them.
        return adapter.getItem(position).getId();
    }
}
