/*
 * Shows a list of provinces under a GPS location section and routes a tap on a row either to city
 * setting or to quizzes. On creation it loads region data through RegionQuizApi and builds the
 * list from ProvinceRepository with section headers. It then puts a GPS header at row 0 and a
 * status row at row 1, and starts the LocationTracker. Each location fix goes to requestLocation,
 * which asks GpsSchoolsApi for the matching city and puts it in row 1. A location failure puts a
 * failure message in that row instead.
 */
package com.vallenix.android.s.activity.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.misc.BaseSection;
import com.vallenix.android.s.data.misc.GpsSchools;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.GpsSchoolsApi;
import unnamed.LocationCallback;
import unnamed.LocationRequest;
import unnamed.LocationTracker;
import unnamed.LogUtils;
import unnamed.PlainActivityFragment;
import unnamed.ProvinceRepository;
import unnamed.RegionQuizApi;
import unnamed.SchoolSettingAdapter;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class ProvinceSettingActivity extends BaseActivity {
    @ViewInject(id = R.id.list_view)
    private ListView listView;

    SchoolSettingAdapter<BaseSection> adapter;
    List<BaseSection> sections;

    int provinceId;
    LocationTracker locator;
    private GpsSchoolsApi locationTask;

    /**
     * Registered on the tracker in onCreate; every handler that does something works on row 1,
     * which exists only once RegionQuizApi has succeeded and inserted it.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onLocation(double lat, double longi, int accuracy) {
            // Every fix is passed on; requestLocation decides whether it is accurate enough to act
            // on.
            requestLocation(lat, longi, accuracy);

        }

        @Override
        public void onAddress(String address) {
            // 地址信息
        }

        @Override
        public void onStop() {
            // Reuses the current status row object, renaming it in place, then refreshes the list
            // through replaceLocationSection.
            BaseSection item = sections.get(1);
            item.setName("GPS定位失败，请检查相关设置");
            replaceLocationSection(item);
        }

        @Override
        public void onNoProvider() {
            BaseSection item = sections.get(1);
            item.setName("GPS定位失败，请检查相关设置");
            replaceLocationSection(item);
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_province_setting;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserLogic.getInstance();
        // The phase id is kept in provinceId and serves as the key for ProvinceRepository and both
        // API requests.
        provinceId = UserLogic.getPhaseId4();
        locator = new LocationTracker();
        locator.callback = locationListener;
        adapter = new SchoolSettingAdapter<BaseSection>(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from the adapter; null rows and header rows (isSection) ignore the
                // tap.
                BaseSection section = (BaseSection) parent
                        .getItemAtPosition(position);
                if (section != null && !section.isSection()) {
                    // The destination gets a copy, so changes there do not touch the row the
                    // adapter holds.
                    section = section.copy();
                    // Negative ids open city setting for that id; any other id shows the quizzes
                    // for the phase.
                    if (section.getId() < 0) {
                        ActivityNavigator.openCitySetting(ProvinceSettingActivity.this, section.getId(), provinceId, true);
                    }  else {
                        ProvinceRepository.forPhase(provinceId).showQuizzes(ProvinceSettingActivity.this, section);
                    }
                }
            }
        });
        // The loading dialog is PlainActivityFragment; if the request fails the screen closes.
        new RegionQuizApi(provinceId) {
            @Override
            protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
                return PlainActivityFragment.class;
            }

            @Override
            protected void onSuccess(Object rawResult) { Map data = (Map) rawResult;
                super.onSuccess(data);
                // The province list is built from the repository only while sections is still
                // null.
                if (sections == null) {
                    sections = new ArrayList<BaseSection>();
                    sections.addAll(ProvinceRepository.forPhase(provinceId).getProvinces());
                    ProvinceRepository.forPhase(provinceId).insertSectionHeaders(sections);
                }
                BaseSection section = new BaseSection();
                section.setName("GPS定位");
                section.setClickable(false);
                section.setSection(true);
                // The header at 0 and the placeholder at 1 go ahead of the provinces, which fixes
                // index 1 as the status slot that replaceLocationSection and the callbacks rely
                // on.
                sections.add(0, section);
                BaseSection item = new BaseSection();
                item.setName("定位中...");
                item.setClickable(false);
                sections.add(1, item);
                adapter.setItems(sections);
                adapter.notifyDataSetChanged();
                try {
                    // Locating starts only after the list is shown, so any callback finds row 1 in
                    // place; a start failure is only logged and the placeholder text stays.
                    locator.startLocating(LocationRequest.create(5000, true,
                            false, true), getMainLooper());
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(ProvinceSettingActivity.this, "", e);
                }
            }

            @Override
            protected void onFailed(ApiException e) {
                super.onFailed(e);
                finish();
            }
        }.call(this);
    }

    // Row 1 holds the location status entry
    private void replaceLocationSection(BaseSection item) {
        // Does nothing when the list is not built yet, the item is null, or there are fewer than
        // two rows; with a size of 1 the check 1 >= 1 skips the update.
        if (!(sections == null || item == null || 1 >= sections.size())) {
            sections.remove(1);
            sections.add(1, item);
            adapter.setItems(sections);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Ignores fixes once the tracker has stopped or when the accuracy value is below the stored
     * priority. For example, with a priority of 3, accuracy 2 is dropped, while 3 or 5 is accepted
     * and becomes the new priority. Any lookup still running is cancelled so that only the newest
     * one can update row 1.
     */
    synchronized final void requestLocation(double lat, double longi, final int accuracy) {
        if (locator.stopped ||
                locator.priority > accuracy) {
            return;
        }
        locator.priority = accuracy;
        if (locationTask != null) {
            locationTask.cancel();
        }
        locationTask = new GpsSchoolsApi(provinceId, lat, longi) {
            @Override
            protected void onSuccess(Object rawResult) { GpsSchools data = (GpsSchools) rawResult;
                super.onSuccess(data);
                BaseSection item = data.getCity();
                if (item != null) {
                    // A city that arrives after the tracker stopped is discarded.
                    if (locator.stopped) {
                        return;
                    }
                    if (!locator.singleFix)  {
                        locator.singleFix = true;
                    }
                    replaceLocationSection(item);
                }
            }
        };
        locationTask.call(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 5 is passed back to this screen's caller, and the screen
        // closes.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
