/*
 * Builds the settings screen from a section layout holding three entries (learning phase, exam
 * year, school) plus fixed cells for the syllabus, about and logout. Each tap logs a click under
 * the screen name returned by getActivityName and then opens the matching screen. The syllabus
 * label is chosen from user state once, in onCreate. onResume re-reads user state to update the
 * new-version dot, the syllabus text and the section contents, so changes made on child screens
 * show up on return.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.vallenix.android.s.ui.misc.SectionLayout;
import com.vallenix.android.s.ui.misc.SectionLayout.SettingEntry;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.EnumSet;

import unnamed.ActivityNavigator;
import unnamed.FrogLogger;
import unnamed.LogoutManager;
import unnamed.MessageReminder;
import unnamed.SettingEntryListener;
import unnamed.ToastUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class SettingsActivity extends BaseActivity {

    @ViewInject(id = R.id.container_setting)
    private SectionLayout settingContainer;

    @ViewInject(id = R.id.cell_syllabus)
    private SectionItemTextCell syllabusCell;

    @ViewInject(id = R.id.cell_about)
    private SectionItemTextCell aboutCell;
    @ViewInject(id = R.id.about_new)
    private View aboutNewDot;

    @ViewInject(id = R.id.btn_logout)
    private Button logoutButton;

    /**
     * EnumSet iterates in the enum's declaration order, not the order written in of(), so any
     * order addEntries applies comes from SettingEntry itself.
     */
    private EnumSet<SettingEntry> shownEntries = EnumSet.of(SettingEntry.LEARNING_PHASE, SettingEntry.EXAM_YEAR, SettingEntry.SCHOOL);

    private SettingEntryListener entryListener = new SettingEntryListener() {
        @Override
        public void onEntrySelected(SettingEntry entry) {
            // Entries other than these three do nothing; the exam-year case is the only one that
            // waits for a result.
            switch (entry) {
                case SCHOOL:
                    ActivityNavigator.openSchoolSetting(SettingsActivity.this, null, true, UserLogic.getInstance().getPhaseId4());
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "school");
                    break;
                case EXAM_YEAR:
                    // The current exam year is passed along with is_login set to false, and the
                    // result returns to onActivityResult under request code 2.
                    int examYear = UserLogic.getInstance().getUserInfo().getCurrentInfo().getExamYear();
                    SettingsActivity.this.startActivityForResult(new Intent(SettingsActivity.this, ExamYearSettingActivity.class)
                            .putExtra("is_login", false)
                            .putExtra("exam_year", examYear), 2);
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "year");
                    break;
                case LEARNING_PHASE:
                    SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, PhaseSettingActivity.class));
                    FrogLogger.getInstance().logPhaseClick(getActivityName(), "phase");
                    break;
            }
        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_settings;
    }

    @Override
    protected final int getWindowBackgroundRes() {
        return R.color.profile_bg_window;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        // Runs after the base theme so these views get their own background and text colour on top
        // of it.
        ThemePlugin.getInstance().applyBackground(aboutNewDot, R.drawable.shape_new_dot_middle);
        ThemePlugin.getInstance().applyTextColor(logoutButton, R.color.bg_btn);
        ThemePlugin.getInstance().applyBackground(logoutButton, R.drawable.selector_bg_section_item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingContainer.setDelegate(entryListener);
        settingContainer.addEntries(shownEntries);

        // The label gets one of two fixed prefixes, depending on isGaozhong2.
        syllabusCell.setLabel(String.format("%s考纲设置", UserLogic.getInstance().isGaozhong2() ? "高考" : "中考"));
        syllabusCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(SettingsActivity.this, SyllabusSettingActivity.class);
                FrogLogger.getInstance().logPhaseClick(getActivityName(), "outline");
            }
        });

        aboutCell.setLabel("关于" + getString(R.string.app_name));
        aboutCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(SettingsActivity.this, AboutActivity.class);
                FrogLogger.getInstance().logPhaseClick(getActivityName(), "about");
            }
        });

        // Logout is only offered to logged-in, non-trial users
        logoutButton.setVisibility(UserLogic.getInstance().isLoggedIn()
                && !UserLogic.getInstance().isTrialUser()
                ? View.VISIBLE : View.GONE);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged first, then the stored account is cleared, and LogoutManager
                // is given this activity as its context.
                FrogLogger.getInstance().logPhaseClick(getActivityName(), "logout");
                UserLogic.getInstance().clearLoginAccount();
                LogoutManager.getInstance().logout(SettingsActivity.this);
            }
        });
    }

    @Override
    public final String getActivityName() {
        return "Setting";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume rather than once, so the dot can appear or disappear
        // while the screen stays in the back stack.
        aboutNewDot.setVisibility(MessageReminder.getInstance().needsUpgrade() ? View.VISIBLE : View.GONE);

        UserInfo.Quiz quiz = UserLogic.getInstance().getUserInfo().getCurrentInfo().getQuiz();
        // A null quiz leaves whatever text the cell already shows.
        if (quiz != null) {
            syllabusCell.setContent(quiz.toString());
        }
        settingContainer.refreshContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 4 and 5 with RESULT_OK show the changed-info toast; any other code,
        // or a cancelled result, goes straight to the superclass.
        if (resultCode == RESULT_OK && (requestCode == 5 || requestCode == 4)) {
            ToastUtils.showToast(R.string.user_center_info_changed_tip);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
