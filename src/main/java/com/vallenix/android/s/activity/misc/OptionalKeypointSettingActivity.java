/*
 * Lists the sprint courses for the user's phase and major that have optional keypoints, each with
 * the count the server reports, and opens OptionalKeypointSelectActivity for a tapped course. The
 * list is rebuilt by loadKeypoints, which runs on create and again on each resume, so counts
 * refresh when the user comes back from the select screen. Data goes from UserLogic's user info to
 * CourseCache's courses, is filtered by the map from OptionalKeypointCountApi, and ends in the
 * adapter.
 */
package com.vallenix.android.s.activity.misc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CourseCache;
import unnamed.ActivityNavigator;
import unnamed.KeypointSettingItem;
import unnamed.OptionalKeypointCountApi;
import unnamed.OptionalKeypointSettingAdapter;
import unnamed.ProgressViewUtils;
import unnamed.SavingProgressDialog;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class OptionalKeypointSettingActivity extends BaseActivity
{
    @ViewInject(id = R.id.tip_container)
    ViewGroup tipContainer;
    @ViewInject(id = R.id.list_view)
    private ListView listView;
    OptionalKeypointSettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new OptionalKeypointSettingAdapter(OptionalKeypointSettingActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A null item at the tapped position is ignored; otherwise only the course id is
                // passed to the select screen.
                KeypointSettingItem data = (KeypointSettingItem) parent.getItemAtPosition(position);
                if (data != null)
                {
                    ActivityNavigator.startCourseActivity(OptionalKeypointSettingActivity.this, OptionalKeypointSelectActivity.class,
                            data.course.getId());
                }
            }
        });
        loadKeypoints();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        loadKeypoints();
    }

    private void loadKeypoints()
    {
        UserLogic.getInstance();
        UserInfo user = UserLogic.getUserInfo();
        // The courses are read before the request starts and captured as final so the callback can
        // filter them; their order sets the order of the list rows.
        final Course[] courses = CourseCache.getInstance().getSprintCourses(user.getPhaseId(),
                user.getCurrentInfo().getMajor());
        new OptionalKeypointCountApi(user.getPhaseId())
        {
            @Override
            protected void onSuccess(Object rawResult)
            { final Map<Integer, Integer> parseResponse = (Map<Integer, Integer>) rawResult;
                super.onSuccess(parseResponse);
                List<KeypointSettingItem> items = new ArrayList<KeypointSettingItem>();
                for (Course course : courses)
                {
                    if (parseResponse.containsKey(course.getId()))
                    {
                        items.add(new KeypointSettingItem(course, parseResponse.get(course.getId())));
                    }
                }
                // The tip is shown on an empty result, but the adapter still gets the empty list
                // below, so rows from an earlier load are cleared.
                if (items.isEmpty())
                {
                    ProgressViewUtils.showTip(tipContainer, "没有可设置的选做考点");
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(final ApiException ex)
            {
                super.onFailed(ex);
                // The base class handles the error first, then the screen closes instead of
                // staying empty.
                OptionalKeypointSettingActivity.this.finish();
            }

            @Override
            protected Class<? extends ILoadingDialog> getLoadingDialogClass()
            {
                // Sets which loading dialog is shown while the request runs.
                return SavingProgressDialog.class;
            }
        }.call(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.misc_activity_optional_keypoint_setting;
    }

    @Override
    public void applyTheme()
    {
        super.applyTheme();
        // Divider color and row selector follow the current theme.
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }
}
