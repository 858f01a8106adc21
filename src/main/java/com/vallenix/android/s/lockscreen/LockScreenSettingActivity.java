/*
 * Settings screen for lock-screen questions. onCreate reads the stored on/off state into
 * lockScreenOff and lays out the views to match. The switch click flips the flag, mirrors the same
 * view changes, stores the setting and logs the direction. On each resume the screen reloads the
 * subject selection text and picks the record cell's click action from whether recent solutions
 * exist. When opened with the promotion extra while the switch is off, it clicks the switch once
 * by itself; switchShowed, kept across recreation, stops that from happening again.
 */
package com.vallenix.android.s.lockscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.ArrayUtils;
import unnamed.CollectionUtils;
import unnamed.FrogLogger;
import unnamed.IntentLaunchers;
import unnamed.LockScreenLogic;
import unnamed.NoLockScreenQuestionDialog;
import unnamed.ResourceSyncManager;
import unnamed.SubjectManager;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * 锁屏习题设置界面
 */
public class LockScreenSettingActivity extends BaseActivity {
    private static final String tag = LockScreenSettingActivity.class.getSimpleName();
    /**
     * Intent extra that asks for the automatic switch click in onResume.
     */
    public static final String fromPromotionKey = tag + ".from.promotion";
    /**
     * Bundle key under which switchShowed survives activity recreation.
     */
    public static final String switchShowedKey = tag + ".switch.showed";

    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    @ViewInject(id = R.id.cell_lock_screen_switch)
    SectionItemTextCell switchCell;
    @ViewInject(id = R.id.cell_lock_screen_course_select)
    LockScreenSubjectSelected courseSelect;
    @ViewInject(id = R.id.lock_screen_hint)
    TextView hintText;
    @ViewInject(id = R.id.cell_lock_screen_record)
    SectionItemTextCell recordCell;
    @ViewInject(id = R.id.lock_screen_record_hint)
    TextView recordHintText;
    ImageView switchArrow;
    private ImageView recordArrow;

    /**
     * Starts as the inverse of LockScreenLogic.isEnabled() and is flipped by every switch click;
     * setSelectable and onResume read it.
     */
    boolean lockScreenOff;

    private List<Subject> subjects;
    private Boolean[] selectedCourses; // 是否已经选择各科目，和 subjects（科目列表）相应
    private int phaseId;

    /**
     * Set to true at the end of every onResume, so the promotion auto-click can fire at most on
     * the first resume of a fresh launch.
     */
    private boolean switchShowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Because onSaveInstanceState always writes this key, a recreated activity restores
            // the stored flag; the default true applies only if the key is absent.
            switchShowed = savedInstanceState.getBoolean(switchShowedKey, true);
        }
        phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();
        subjects = SubjectManager.getInstance().getSubjectsByPhase(phaseId);
        ResourceSyncManager.getInstance().syncTimeoutCheck();
        titleBar.setTitle(getResources().getString(R.string.title_lock_screen_setting));
        switchArrow = (ImageView) switchCell.findViewById(R.id.image_arrow);
        lockScreenOff = !LockScreenLogic.isEnabled();
        if (lockScreenOff) { // 锁屏解题闭屏
            ThemePlugin.getInstance().applyImageResource(switchArrow, R.drawable.switch_off);
            switchCell.setSectionDividerVisible(false);
            courseSelect.setVisibility(View.GONE);
            hintText.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_off));
            recordCell.setVisibility(View.GONE);
            recordHintText.setVisibility(View.GONE);
        } else { // 锁屏解题开屏
            ThemePlugin.getInstance().applyImageResource(switchArrow, R.drawable.switch_on);
            hintText.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_on));
            // Passing false reuses a non-empty cached selection; on first creation the array is
            // still null, so the statuses are loaded anyway.
            setSelectable(false);
        }
        switchArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) { // 设置锁屏解题开启或关闭
                if (lockScreenOff) {
                    lockScreenOff = false;
                    // The turn-on branch makes visible the divider and the views that the off
                    // layout hides, so it also works when onCreate started in the off state.
                    switchCell.setSectionDividerVisible(true);
                    getThemePlugin().applyImageResource(switchArrow, R.drawable.switch_on);
                    courseSelect.setVisibility(View.VISIBLE);
                    setSelectable(false);
                    hintText.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_on));
                    recordCell.setVisibility(View.VISIBLE);
                    recordHintText.setVisibility(View.VISIBLE);
                } else {
                    lockScreenOff = true;
                    switchCell.setSectionDividerVisible(false);
                    getThemePlugin().applyImageResource(switchArrow, R.drawable.switch_off);
                    courseSelect.setVisibility(View.GONE);
                    hintText.setText(getResources().getString(R.string.hint_lock_screen_setting_switch_off));
                    recordCell.setVisibility(View.GONE);
                    recordHintText.setVisibility(View.GONE);
                }
                LockScreenLogic.setSwitchOn(lockScreenOff);  // 更新在本地的设置
                // The event name records the direction of the change: closetoopen after turning
                // on, opentoclose after turning off.
                if (!lockScreenOff) {
                    FrogLogger.getInstance().logPhaseEvent("Discover/LockScreen", "closetoopen");
                } else {
                    FrogLogger.getInstance().logPhaseEvent("Discover/LockScreen", "opentoclose");
                }
            }
        });
        courseSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                IntentLaunchers.openLockScreenSubjectSelect(LockScreenSettingActivity.this);
            }
        });
    }

    @Override
    public final String getActivityName() {
        return "Discover/LockScreen";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(switchShowedKey, switchShowed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces a fresh read of subject statuses, because the subject selection screen opened
        // from courseSelect may have changed them while this activity was paused.
        setSelectable(true);

        final List<QuestionWithSolution> recentSolutions = LockScreenLogic.getRecentSolutions();
        recordArrow = (ImageView) recordCell.findViewById(R.id.image_arrow);
        // The click target is rebuilt on every resume. With no recent solutions, the arrow is
        // disabled and a click shows a dialog; otherwise the click opens the solution history
        // screen.
        if (CollectionUtils.isEmpty(recentSolutions)) {
            recordArrow.setEnabled(false);
            recordCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.showDialog(NoLockScreenQuestionDialog.class, null);
                }
            });
        } else {
            recordArrow.setEnabled(true);
            recordCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentLaunchers.openLockScreenSolution(LockScreenSettingActivity.this);
                }
            });
        }
        // The switch is clicked for the user only when it is off, has not yet been shown, and the
        // launching intent set the promotion extra. The click is posted 200 ms later on the switch
        // view instead of being run straight away.
        if (switchArrow != null && lockScreenOff && !switchShowed &&
                getIntent().getBooleanExtra(fromPromotionKey, false)) {
            switchArrow.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchArrow.performClick();
                }
            }, 200);
        }
        switchShowed = true;
    }

    /**
     * 更新所选科目的显示文字
     * @param resetModel 是否重新读取科目选择状态
     */
    private void setSelectable(boolean resetModel) {
        // Does nothing while the switch is off, so the hidden courseSelect is not updated then.
        if (!lockScreenOff) {
            // The statuses are read again when asked for or when nothing is cached yet.
            if (resetModel || ArrayUtils.isEmpty(selectedCourses)) {
                selectedCourses = LockScreenLogic.getSubjectStatuses(phaseId);
            }

            String subjectString = "";
            // A missing array, an empty subject list or a length mismatch falls back to the "all
            // selected" text instead of indexing the two lists in step.
            if (ArrayUtils.isEmpty(selectedCourses) || CollectionUtils.isEmpty(subjects) ||
                    selectedCourses.length != subjects.size()) {
                subjectString = getString(R.string.lock_screen_all_select);
            } else {
                boolean allSelected = true;
                boolean first = true;
                // Joins the selected names with "、". For example, subjects [数学, 物理, 化学] with
                // [true, false, true] give "数学、化学"; if all three are true, the joined text is
                // replaced by the "all selected" string.
                for (int i = 0; i < subjects.size(); i++) {
                    if (selectedCourses[i]) {
                        if (first) {
                            subjectString += subjects.get(i).getName();
                            first = false;
                        } else {
                            subjectString += "、" + subjects.get(i).getName();
                        }
                    } else {
                        allSelected = false;
                    }
                }
                if (allSelected) {
                    subjectString = getString(R.string.lock_screen_all_select);
                }
            }
            courseSelect.setSubject(subjectString);
        }
    }

    @Override
    protected final int getWindowBackgroundRes() {
        return R.color.profile_bg_window;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.discovery_activity_lock_screen_setting;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Applied after super.applyTheme() so these two hint colours are set last.
        ThemePlugin.getInstance().applyTextColor(hintText, R.color.text_202);
        ThemePlugin.getInstance().applyTextColor(recordHintText, R.color.text_202);
    }
}
