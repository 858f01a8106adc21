/*
 * Shows a single-choice list of exam years and acts on the user's pick. onCreate builds the list
 * from the current year, moved forward by one once a cutoff date in that year has passed. The list
 * has three entries when isGaozhong2 is true and four otherwise, plus the year passed in the
 * intent when it falls outside that range. A pick either returns the year to the caller, when the
 * screen was opened with is_login, or sends UpdateExamYearApi; either way the screen then closes.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.SingleChoiceListView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.DateUtils;
import unnamed.ExamYearSettingAdapter;
import unnamed.LoadingController;
import unnamed.OnChoiceChangedListener;
import unnamed.UpdateExamYearApi;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class ExamYearSettingActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    @ViewInject(id = R.id.list_view)
    private SingleChoiceListView listView;

    private ExamYearSettingAdapter adapter;
    /**
     * Static, so getExamYear returns the value stored by the latest onCreate, even after the
     * screen has closed.
     */
    private static int examYear;
    boolean fromLogin;

    List<Integer> years;

    public static int getExamYear() {
        return examYear;
    }

    /**
     * Overridden with an empty body, so nothing runs here on entry.
     */
    @Override
    protected void logActivityEnter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fromLogin = getIntent().getBooleanExtra("is_login", false);
        ExamYearSettingActivity.examYear = getIntent().getIntExtra("exam_year", 0);
        if (UserLogic.getInstance().isGaozhong2()) {
            titleBar.setTitle(getString(R.string.select_quiz_year));
        } else {
            titleBar.setTitle(getString(R.string.select_quiz_year_chuzhong));
        }
        adapter = new ExamYearSettingAdapter(ExamYearSettingActivity.this);
        listView.setAdapter(adapter);
        listView.setOnChoiceChangedListener(new OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int newIndex) {
                setSelectedIndex(newIndex);
                // The index maps into years, the same list that was given to the adapter.
                int year = years.get(newIndex);
                if (fromLogin) {
                    Intent intent = new Intent();
                    intent.putExtra("exam_year", year);
                    setResult(RESULT_OK, intent);
                } else {
                    // No loading controller is passed, and finish runs as soon as call returns.
                    new UpdateExamYearApi(year).call((LoadingController) null);
                }
                finish();
            }
        });

        years = new ArrayList<Integer>();
        int currentYear = DateUtils.getCurrentYear();
        int cnt;
        Date now = new Date();
        if (UserLogic.getInstance().isGaozhong2()) {
            cnt = 3;
            Date examStart = DateUtils.makeDate(currentYear, 5, 7);
            // A date that is not before the cutoff is on or after it, so the list starts at the
            // next year.
            if (!now.before(examStart)) {
                currentYear++;
            }
        } else {
            cnt = 4;
            Date examStart = DateUtils.makeDate(currentYear, 6, 2);
            if (!now.before(examStart)) {
                currentYear++;
            }
        }

        // Example: currentYear 2025 with cnt 3 lists 2025 to 2027. A passed-in 2023 is put first
        // and a passed-in 2029 last, while 2026 is already listed so nothing is added. A value of
        // 0 means no year was passed.
        if (examYear > 0 && examYear < currentYear) {
            years.add(examYear);
        }
        for (int i = 0; i < cnt; i++) {
            years.add(currentYear + i);
        }
        if (examYear >= currentYear + cnt) {
            years.add(examYear);
        }

        adapter.setItems(years);
        adapter.notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        // Shows the check image only at the chosen index and hides the rest. The cast requires
        // each item from getHeaderCount to be an ImageView.
        for (int i = 0; i < adapter.getHeaderCount().size(); i++) {
            if (index == i) {
                ((ImageView) adapter.getHeaderCount().get(i)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) adapter.getHeaderCount().get(i)).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_exam_year_setting;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }
}
