/*
 * Collects a user's learning phase, exam year, nickname and school, checks them as the user edits,
 * and sends them to the server through UpdateUserInfoApi. The intent extra "phase_id" picks the
 * mode. Without it, the user picks a phase first and every field is required. With a nonzero
 * value, the phase is fixed, the phase picker is hidden and only visible cells are checked.
 * Selection listeners and the school screen's result write into the shared fields phaseIndex,
 * quizYearIndex and school, then call setSelectable, which enables the title bar's right button
 * only when isFormValid passes. submit repeats the checks with toasts before building the update
 * request.
 */
package com.vallenix.android.s.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.input.RichInputCell;
import com.vallenix.android.gaozhong.ui.input.SingleCheckedCell;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.UserInfo.UserPhaseInfo;
import com.vallenix.android.s.data.misc.School;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.CheckableBaseWrapperImpl;
import unnamed.ExamPhaseHelper;
import unnamed.ForbiddenWordFilter;
import unnamed.FrogLogger;
import unnamed.InputValidator;
import unnamed.JsonUtil;
import unnamed.KeyboardUtils;
import unnamed.LogUtils;
import unnamed.LoginFlow;
import unnamed.ParseUtils;
import unnamed.PositionCallback;
import unnamed.StringUtils;
import unnamed.SubmitDialog;
import unnamed.ToastUtils;
import unnamed.UpdateUserInfoApi;
import unnamed.UserInfoEditWatcher;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class UserInfoEditActivity extends BaseActivity {
    /**
     * Zero-based position in the phase list, where 0 is junior and 1 is senior; -1 means no phase
     * is chosen yet, which fails isFormValid and stops submit.
     */
    int phaseIndex = -1;
    /**
     * Position within the year list built by setupExamYearOptions; -1 means no year is chosen.
     */
    int quizYearIndex = -1;
    /**
     * Current school selection, set through updateSchool and cleared when the phase changes;
     * isValidSchool treats ids 0 and -1 as no school.
     */
    School school;
    /**
     * Read from the "phase_id" extra; -1, the default, means registration mode and any other value
     * means edit mode (see isEditMode).
     */
    private int phaseId;
    /**
     * From the "from_bind" extra; when true, a stored school named "其他(...)" is not prefilled, so
     * the user has to pick one.
     */
    private boolean fromBind;

    @ViewInject(id = R.id.message)
    private TextView messageText;

    @ViewInject(id = R.id.cell_learning_phase)
    private SingleCheckedCell learningPhaseCell;

    @ViewInject(id = R.id.cell_quiz_year)
    SingleCheckedCell quizYearCell;

    @ViewInject(id = R.id.input_nick)
    RichInputCell nickInputCell;

    @ViewInject(id = R.id.cell_school)
    SectionItemTextCell schoolCell;

    @ViewInject(id = R.id.title_bar)
    private TitleBar titleBar;

    private String defaultTip;

    /**
     * Checks the current nickname in order: blank, then the InputValidator message, then forbidden
     * words. The first failure is shown in the tip line in the wrong colour and returns false. A
     * nickname passing all three gets the available tip in the right colour and returns true. A
     * blank nickname restores the default tip instead of showing an error.
     */
    public static boolean checkNickValid(UserInfoEditActivity activity) {
        boolean isValid = false;
        String nickname = activity.nickInputCell.getInputText();
        if (StringUtils.isBlank(nickname)) {
            activity.resetTip();
            isValid = false;
        } else {
            String tip = InputValidator.getNicknameError(activity, nickname, 0);
            if (StringUtils.isNotBlank(tip)) {
                activity.showTip(tip, R.color.text_wrong);
                isValid = false;
            } else {
                ForbiddenWordFilter.getInstance();
                if (ForbiddenWordFilter.containsForbiddenWord(nickname)) {
                    activity.showTip(activity.getString(R.string.tip_nick_forbidden), R.color.text_wrong);
                    isValid = false;
                } else {
                    activity.showTip("该昵称可用", R.color.text_right);
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Re-evaluates the right button without clearing input focus, since setSelectable clears focus
     * only when passed false.
     */
    public static void refreshRightEnabled(UserInfoEditActivity activity) {
        activity.setSelectable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        phaseId = this.getIntent().getIntExtra("phase_id", -1);
        fromBind = getIntent().getBooleanExtra("from_bind", false);

        titleBar.setDelegate(titleBarDelegate);
        // Stays disabled until setSelectable finds the form valid.
        titleBar.setRightEnabled(false);

        defaultTip = "注册成功，完善信息后开始练习";
        showTip(defaultTip, R.color.text_019);

        // Item order fixes the phase mapping: index 0 is phase 1 and index 1 is phase 2, as
        // isJuniorPhase and isSeniorPhase assume.
        learningPhaseCell.setItems(Arrays.asList("初中", "高中"), 0);
        SingleCheckedCell.bindDelegate(learningPhaseCell, learningPhaseListener);

        SingleCheckedCell.bindDelegate(quizYearCell, quizYearListener);
        schoolCell.showDividerLabel();

        if (isEditMode()) {
            defaultTip = "请完善信息确定练习范围";
            showTip(defaultTip, R.color.text_019);

            // A phaseId of 0 keeps edit mode but leaves the phase picker visible, so the user
            // still chooses. With phaseId 2, phaseIndex becomes 1 and the senior year list is
            // built.
            if (phaseId != 0) {
                phaseIndex = phaseId - 1;
                learningPhaseCell.setVisibility(View.GONE);

                UserInfo userInfo = UserLogic.getInstance().getUserInfo();
                UserPhaseInfo phaseInfo = userInfo == null ? null : userInfo.getPhaseInfo(phaseId);

                quizYearCell.setVisibility(View.VISIBLE);
                // Must run after phaseIndex is set, because the year list depends on the phase.
                final int base = setupExamYearOptions();
                if (phaseInfo != null && phaseInfo.getExamYear() >= 0) {
                    // The stored year maps to a list position. For example, base 2024 and
                    // examYear 2026 give index 2.
                    int examYear = phaseInfo.getExamYear();
                    // A stored year of 0, or one before the first offered year, has no list
                    // position and stays unselected.
                    if (examYear > 0 && examYear >= base) {
                        quizYearIndex = examYear - base;
                        quizYearCell.checkIndex(quizYearIndex);
                    }
                }

                schoolCell.setVisibility(View.VISIBLE);
                if (phaseInfo != null && phaseInfo.hasSchool()) {
                    String schoolName = phaseInfo.getSchoolName();
                    if (StringUtils.isNotBlank(schoolName)) {
                        // 名称形如“其他(...)”的学校，id 取负
                        final boolean unknownSchool = schoolName.startsWith("其他(") && schoolName.endsWith(")");
                        // Prefill is skipped only when fromBind is set and the name is an
                        // "其他(...)" school. The last entry of the stored school array is used. For
                        // an "其他(...)" school the id is negated, so a stored id of 1 becomes -1,
                        // which isValidSchool rejects.
                        if (!fromBind || !unknownSchool) {
                            School[] schools = phaseInfo.getSchool();
                            final School schoolOfPhase = schools[schools.length - 1];
                            if (unknownSchool) {
                                schoolOfPhase.setId(-schoolOfPhase.getId());
                                schoolOfPhase.setName(schoolName);
                            }
                            updateSchool(schoolOfPhase);
                        }
                    }
                }

                // The nickname cell appears only when no nickname is stored yet; isFormValid and
                // submit then require it.
                if (userInfo == null || StringUtils.isBlank(userInfo.getNickname())) {
                    nickInputCell.setVisibility(View.VISIBLE);
                }
            }
        }

        nickInputCell.getInputView().addTextChangedListener(nickTextWatcher);

        schoolCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputFocus();
                FrogLogger.getInstance().logEvent(getActivityName() + "/SelectSchool", "click");
                // Passes the current school and the phase number (phaseIndex + 1); the chosen
                // school comes back through onActivityResult.
                ActivityNavigator.openSchoolSetting(UserInfoEditActivity.this, school, false, phaseIndex + 1);
            }
        });

        // 恢复保存的状态
        if (savedInstanceState != null) {
            // Runs after the edit-mode setup, so cell visibility is already settled. Indices are
            // read back only for cells visible now, mirroring onSaveInstanceState, and are stored
            // in the fields.
            if (learningPhaseCell.getVisibility() == View.VISIBLE) {
                phaseIndex = savedInstanceState.getInt("index_phase", -1);
            }

            if (quizYearCell.getVisibility() == View.VISIBLE) {
                quizYearIndex = savedInstanceState.getInt("index_qy", -1);
            }

            String schoolString = savedInstanceState.getString("school");
            if (StringUtils.isNotBlank(schoolString)) {
                try {
                    // A malformed JSON string leaves school as it was set above.
                    school = JsonUtil.fromJson2(schoolString, School.class);
                } catch (JsonException ignored) {
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the cells' checked positions rather than the fields, and only for visible cells,
        // so a hidden cell never writes a key.
        if (learningPhaseCell.getVisibility() == View.VISIBLE) {
            outState.putInt("index_phase", learningPhaseCell.getCheckedIndex());
        }

        if (quizYearCell.getVisibility() == View.VISIBLE) {
            outState.putInt("index_qy", quizYearCell.getCheckedIndex());
        }

        if (school != null) {
            outState.putString("school", school.writeJson());
        }
    }

    @Override
    protected final boolean shouldLogPhaseEvent() {
        return false;
    }

    @Override
    public final String getActivityName() {
        return "UserinfoEditRegister";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.portal_activity_user_info_edit;
    }

    @Override
    public void onBackPressed() {
        // The back press is consumed without calling super, so the screen cannot be left this way.
        return;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5 with RESULT_OK is handled here; other results and JSON failures fall
        // through to super.
        if (resultCode == RESULT_OK && requestCode == 5) {
            String schoolString = data.getStringExtra("school");
            try {
                updateSchool(JsonUtil.fromJson2(schoolString, School.class));
                // Passing false clears input focus and hides the keyboard before the form is
                // re-checked.
                setSelectable(false);
                return;
            } catch (JsonException e) {
                LogUtils.logError(this, "", e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private UserInfoEditWatcher nickTextWatcher = new UserInfoEditWatcher(this, (byte) 0);

    /**
     * Builds the exam year list for the current phase from a base year supplied by
     * ExamPhaseHelper. Junior gets four consecutive years and senior gets three; for example, base
     * 2024 in senior gives 2024, 2025 and 2026. With no phase chosen, the list is left unchanged
     * and -1 is returned. A previously chosen quizYearIndex is reapplied. The base is returned so
     * onCreate can turn a stored year into a position.
     */
    final int setupExamYearOptions() {
        int base = -1;
        if (isJuniorPhase()) {
            quizYearCell.setLabelText(getString(R.string.user_center_exam_year_chuzhong));
            base = ExamPhaseHelper.getUpcomingDay(6, 2);
            List<String> years = new ArrayList<String>(4);
            int i = base;
            while (i < base + 4) {
                years.add(String.valueOf(i));
                i++;
            }
            quizYearCell.setItems(years, 10);
        } else if (isSeniorPhase()) {
            quizYearCell.setLabelText(getString(R.string.user_center_exam_year));
            base = ExamPhaseHelper.getUpcomingDay(5, 7);
            List<String> years = new ArrayList<String>(3);
            int i = base;
            while (i < base + 3) {
                years.add(String.valueOf(i));
                i++;
            }
            quizYearCell.setItems(years, 10);
        }
        if (quizYearIndex != -1) {
            quizYearCell.checkIndex(quizYearIndex);
        }
        return base;
    }

    private PositionCallback learningPhaseListener = new PositionCallback() {
        @Override
        public void onSelected(int position) {
            // The year list and the school both depend on the phase, so changing the phase drops
            // both; choosing the same phase again keeps them.
            if (position != phaseIndex) {
                quizYearIndex = -1;
                school = null;
            }
            phaseIndex = position;

            quizYearCell.setVisibility(View.VISIBLE);
            nickInputCell.setVisibility(View.VISIBLE);
            schoolCell.setVisibility(View.VISIBLE);

            setupExamYearOptions();
            // Refreshes the school cell, clearing its text when the school was just dropped.
            updateSchool(school);
            setSelectable(false);
        }
    };

    private PositionCallback quizYearListener = new PositionCallback() {
        @Override
        public void onSelected(int position) {
            quizYearIndex = position;
            setSelectable(false);
        }
    };

    /**
     * Set as the title bar delegate in onCreate; its callback clears input focus and submits only
     * when isFormValid passes.
     */
    private CheckableBaseWrapperImpl titleBarDelegate = new CheckableBaseWrapperImpl() {
        @Override
        public void bindCheckedView(CheckedTextView view) {
            if (isFormValid()) {
                clearInputFocus();
                submit();
            }
        }
    };

    private void updateSchool(School school) {
        this.school = school;
        schoolCell.setContent(this.school == null ? null : this.school.getName());
    }

    /**
     * Rejects both 0 and -1, which also rules out an "其他(...)" school whose id of 1 was negated.
     */
    private static boolean isValidSchool(School school) {
        return school != null && school.getId() != 0 && school.getId() != -1;
    }

    /**
     * phaseIndex 0 is junior, matching the first learning phase item.
     */
    private boolean isJuniorPhase() {
        return phaseIndex + 1 == 1;
    }

    private boolean isSeniorPhase() {
        return phaseIndex + 1 == 2;
    }

    private void resetTip() {
        showTip(defaultTip, R.color.text_019);
    }

    private void showTip(String tip, int color) {
        messageText.setText(tip);
        messageText.setTextColor(getResources().getColor(color));
    }

    /**
     * Enables the right button exactly when isFormValid passes; false also clears input focus and
     * hides the keyboard first.
     */
    private void setSelectable(boolean send) {
        if (!send) {
            clearInputFocus();
        }

        if (isFormValid()) {
            titleBar.setRightEnabled(true);
        } else {
            titleBar.setRightEnabled(false);
        }
    }

    /**
     * Keeps a tip whose text begins with '昵' or "请输入" and restores the default tip otherwise. It
     * then drops focus from the nickname input and hides the keyboard.
     */
    final void clearInputFocus() {
        String tip = messageText.getText().toString();
        if (tip.charAt(0) != '昵' && !tip.startsWith("请输入")) {
            resetTip();
        }
        nickInputCell.getInputView().clearFocus();
        KeyboardUtils.hideKeyboard(this, messageText);
    }

    /**
     * Registration mode requires all four values; edit mode checks only the cells currently shown,
     * so hidden fields never block it.
     */
    final boolean isFormValid() {
        boolean result;
        if (!isEditMode()) {
            result = phaseIndex >= 0 &&
                     quizYearIndex >= 0 &&
                     StringUtils.isNotBlank(nickInputCell.getInputText()) &&
                     isValidSchool(school);
        } else {
            if (learningPhaseCell.getVisibility() == View.VISIBLE && phaseIndex == -1) {
                result = false;
            } else if (quizYearCell.getVisibility() == View.VISIBLE && quizYearIndex == -1) {
                result = false;
            } else if (nickInputCell.getVisibility() == View.VISIBLE && StringUtils.isBlank(nickInputCell.getInputText())) {
                result = false;
            } else if (schoolCell.getVisibility() == View.VISIBLE && !isValidSchool(school)) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Logs the "next" event only for a valid form. It then checks phase, year, nickname and school
     * in that order, stopping with a toast at the first failure. After that, the nickname is
     * checked again by InputValidator and the forbidden-word filter.
     */
    public final void submit() {
        if (isFormValid()) {
            FrogLogger.getInstance().logEvent("UserinfoEditRegister", "next");
        }

        if (phaseIndex < 0) {
            ToastUtils.showToast(defaultTip, false);
            return;
        }

        // -1 means the year cell is hidden and no year is sent; unparsable checked text gives 0
        // and a phase-specific toast.
        int examYear = -1;
        if (quizYearCell.getVisibility() == View.VISIBLE) {
            examYear = ParseUtils.parseIntOrDefault(quizYearCell.getCheckedText(), 0);
            if (examYear == 0) {
                if (isJuniorPhase()) {
                    ToastUtils.showToast(R.string.select_quiz_year_chuzhong, false);
                    return;
                } else if (isSeniorPhase()) {
                    ToastUtils.showToast(R.string.select_quiz_year, false);
                    return;
                }
            }
        }

        String nickname = null;
        if (nickInputCell.getVisibility() == View.VISIBLE) {
            nickname = nickInputCell.getInputText();
            if (StringUtils.isBlank(nickname)) {
                ToastUtils.showToast("请输入昵称", false);
                return;
            }
        }

        if (schoolCell.getVisibility() == View.VISIBLE && !isValidSchool(school)) {
            ToastUtils.showToast(R.string.tip_school_empty, false);
            return;
        }

        if (nickname != null && !InputValidator.checkNickname(this, nickname, 0)) {
            return;
        }

        if (nickname != null) {
            ForbiddenWordFilter.getInstance();
            if (ForbiddenWordFilter.containsForbiddenWord(nickname)) {
                ToastUtils.showToast(getString(R.string.tip_nick_forbidden), false);
                return;
            }
        }

        // The phase number is phaseIndex + 1, so index 1 sends phase 2.
        UserInfo userInfo = UserInfo.buildUpdatePhase(phaseIndex + 1);
        if (nickname != null) {
            userInfo.setNickname(nickname);
        }

        // Phase info is attached only when there is a school or a year; the school is sent as a
        // new School carrying only its id.
        if (school != null || examYear != -1) {
            UserPhaseInfo phaseInfo = new UserPhaseInfo();
            if (school != null) {
                School[] schools = new School[] { new School() };
                schools[0].setId(school.getId());
                phaseInfo.setSchool(schools);
            }

            if (examYear != -1) {
                phaseInfo.setExamYear(examYear);
            }
            userInfo.setPhaseInfo(userInfo.getPhaseId(), phaseInfo);
        }

        new UpdateUserInfoApi(userInfo) {
            @Override
            protected void onSuccess(Object data) {
                // Stores the returned user info, shows a toast matching the mode, then hands over
                // to LoginFlow.requireLogin.
                final UserInfo userInfo = (UserInfo) data;
                UserLogic.getInstance().setUserInfo(userInfo);
                if (isEditMode()) {
                    ToastUtils.showToast("修改成功", true);
                } else {
                    ToastUtils.showToast("注册成功", true);
                }
                LoginFlow.requireLogin(UserInfoEditActivity.this);
            }

            @Override
            protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
                return SubmitDialog.class;
            }

            @Override
            protected void onFailed(ApiException e) {
                ToastUtils.showToast("请重新完善信息", false);
            }
        }.call(this);
    }

    /**
     * -1 is the default of the "phase_id" extra, so any value that is passed, including 0, means
     * edit mode.
     */
    final boolean isEditMode() {
        return phaseId != -1;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant((View) messageText, R.color.bg_003);
    }
}
