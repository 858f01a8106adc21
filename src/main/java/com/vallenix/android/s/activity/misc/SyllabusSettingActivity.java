/*
 * Shows the syllabus settings list, whose entries depend on isGaozhong2: that branch gets quiz,
 * major, quiz range and optional keypoints, and the other branch gets only province and quiz
 * range. Taps log a click under "Outline" and open the matching screen; quiz range is the only one
 * started for a result. Each onResume starts two API calls keyed on the phase id and also
 * refreshes the list at once. Each successful response refreshes the list again, so the contents
 * can be redrawn up to three times.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.misc.QuizRange;
import com.vallenix.android.s.ui.misc.SectionLayout;
import com.vallenix.android.s.ui.misc.SectionLayout.SettingEntry;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.EnumSet;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.FrogLogger;
import unnamed.OptionalKeypointCountApi;
import unnamed.QuizRangeApi;
import unnamed.SettingEntryListener;
import unnamed.ToastUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class SyllabusSettingActivity extends BaseActivity {

    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    @ViewInject(id = R.id.container_setting)
    SectionLayout settingContainer;

    /**
     * Used when isGaozhong2 is true; EnumSet keeps enum declaration order whatever order is
     * written here.
     */
    private EnumSet<SettingEntry> quizEntries = EnumSet.of(
            SettingEntry.QUIZ, SettingEntry.MAJOR, SettingEntry.QUIZ_RANGE, SettingEntry.OPTIONAL_KEYPOINTS);

    /**
     * Fallback set for the other case, sharing only QUIZ_RANGE with quizEntries.
     */
    private EnumSet<SettingEntry> provinceEntries = EnumSet.of(SettingEntry.QUIZ_PROVINCE, SettingEntry.QUIZ_RANGE);

    private SettingEntryListener entryListener = new SettingEntryListener() {
        @Override
        public void onEntrySelected(SettingEntry entry) {
            // Entries from the set that is not in use can never be tapped here; unknown entries
            // hit the default case and are ignored.
            switch (entry) {
                case QUIZ:
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "province");
                    ActivityNavigator.openQuizSetting(SyllabusSettingActivity.this);
                    break;
                case QUIZ_PROVINCE:
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "district");
                    ActivityNavigator.startActivity(SyllabusSettingActivity.this, ProvinceSettingActivity.class);
                    break;
                case MAJOR:
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "major");
                    SyllabusSettingActivity.this.startActivity(
                            new Intent(SyllabusSettingActivity.this, MajorSettingActivity.class));
                    break;
                case QUIZ_RANGE:
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "range");
                    // Request code 4 is one of the two codes onActivityResult reacts to.
                    SyllabusSettingActivity.this.startActivityForResult(
                            new Intent(SyllabusSettingActivity.this, QuizRangeSettingActivity.class), 4);
                    break;
                case OPTIONAL_KEYPOINTS:
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "optional");
                    ActivityNavigator.startActivity(SyllabusSettingActivity.this, OptionalKeypointSettingActivity.class);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_syllabus_setting;
    }

    @Override
    protected final int getWindowBackgroundRes() {
        return R.color.profile_bg_window;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title takes the same prefix choice as the syllabus cell label on the settings
        // screen.
        titleBar.setTitle(String.format("%s考纲设置", UserLogic.getInstance().isGaozhong2() ? "高考" : "中考"));

        settingContainer.setDelegate(entryListener);
        settingContainer.addEntries(UserLogic.getInstance().isGaozhong2() ? quizEntries : provinceEntries);
    }

    @Override
    public final String getActivityName() {
        return "Outline";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refresh the section list again once the fetched data arrives
        new QuizRangeApi(UserLogic.getInstance().getPhaseId4()) {
            @Override
            protected void onSuccess(Object rawResult) { QuizRange data = (QuizRange) rawResult;
                super.onSuccess(data);
                settingContainer.refreshContent();
            }
        }.call(SyllabusSettingActivity.this);

        new OptionalKeypointCountApi(UserLogic.getInstance().getPhaseId4()) {
            @Override
            protected void onSuccess(Object rawResult) { Map<String, Integer> data = (Map<String, Integer>) rawResult;
                super.onSuccess(data);
                settingContainer.refreshContent();
            }
        }.call(SyllabusSettingActivity.this);

        // This synchronous refresh draws current data straight away instead of waiting for either
        // network response.
        settingContainer.refreshContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Codes 3 and 4 show the same toast; a cancelled result or any other code only reaches
            // the superclass.
            if (requestCode == 3) {
                ToastUtils.showToast(R.string.user_center_info_changed_tip);
            } else if (requestCode == 4) {
                ToastUtils.showToast(R.string.user_center_info_changed_tip);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
