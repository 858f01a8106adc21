/*
 * Screen for changing the password with an SMS code sent to the logged-in account. The code button
 * calls VericodeApi, counts sends in veriTimes and starts a countdown held in the shared
 * EditPasswordCountdown. setCountdown and updateVericodeButton relabel the button for each
 * remaining count. Submit checks the code and both password fields, RSA-encrypts the new password
 * and calls EditPasswordApi; on success the login account is cleared and the user is logged out.
 * Typed text, the send count and the remaining countdown survive recreation through the saved
 * state bundle.
 */
package com.vallenix.android.s.activity.misc;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;
import com.vallenix.android.common.util.CharUtils;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.input.ActionInputCell;
import com.vallenix.android.gaozhong.ui.input.RichInputCell;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.CountdownHandler;
import unnamed.EditPasswordApi;
import unnamed.EditPasswordCountdown;
import unnamed.FrogLogger;
import unnamed.InputValidator;
import unnamed.LoadingDialogFragment;
import unnamed.LogUtils;
import unnamed.LogoutManager;
import unnamed.PasswordChangeLoadingText;
import unnamed.RsaUtils;
import unnamed.StringIds;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserLogic;
import unnamed.ViewInject;
import unnamed.ViewUtils;
import unnamed.VericodeApi;

public class EditPasswordActivity extends BaseActivity {

    private static final String TAG = EditPasswordActivity.class.getSimpleName();
    /**
     * Bundle key for the confirm field. The code and new password fields use the plain keys
     * "vericode" and "password".
     */
    private static final String CONFIRM_PASSWORD_KEY = TAG + ".passsword_confirm";

    /**
     * Seconds the code button stays disabled after each send.
     */
    static int COUNTDOWN_SECONDS = 60;

    @ViewInject(
            id = R.id.input_mobile
    )
    RichInputCell mobileInput;

    @ViewInject(
            id = R.id.input_vericode
    )
    ActionInputCell vericodeInput;

    @ViewInject(
            id = R.id.input_password_new
    )
    RichInputCell newPasswordInput;

    @ViewInject(
            id = R.id.input_password_confirm
    )
    RichInputCell confirmPasswordInput;

    /**
     * Not injected; onCreate takes it from the action view of vericodeInput.
     */
    private TextView vericodeButton;

    @ViewInject(
            id = R.id.text_submit
    )
    private View submitButton;

    /**
     * Number of codes sent on this screen. updateVericodeButton uses zero to tell a first request
     * from a later one, and the value is kept across recreation.
     */
    int veriTimes = 0;
    /**
     * Holds the remaining seconds and a handler created on first use. onSaveInstanceState reads
     * its countdown.
     */
    private EditPasswordCountdown ticker = new EditPasswordCountdown(this);

    private OnClickListener vericodeListener = new OnClickListener() {
        public void onClick(View v) {
            FrogLogger.getInstance().logClick(
                    EditPasswordActivity.this.getActivityName(), "getCode");
            final String account = EditPasswordActivity.this.mobileInput.getInputText();
            // No request is made unless checkMobile accepts the account.
            if (InputValidator.checkMobile(EditPasswordActivity.this, account)) {
                new VericodeApi(account) {
                    protected void onSuccess(Object data) {
                        super.onSuccess(data);
                        this.onCodeSent();
                    }

                    // This callback shows the invalid-mobile toast and starts no countdown.
                    protected void onBadRequest() {
                        ToastUtils.showToast(R.string.tip_mobile_invalid, false);
                    }

                    // The forbidden callback runs the same steps as success, so the counter, the
                    // toast and the countdown all go ahead.
                    protected void onForbidden() {
                        this.onCodeSent();
                    }

                    private void onCodeSent() {
                        // veriTimes is raised before the countdown starts, because
                        // updateVericodeButton reads it when the countdown reaches zero.
                        EditPasswordActivity.this.veriTimes = EditPasswordActivity.this.veriTimes + 1;
                        ToastUtils.showToast("已发送短信验证码到\n" + EditPasswordActivity.this.mobileInput.getInputText(), true);
                        EditPasswordActivity.this.startTicker(EditPasswordActivity.COUNTDOWN_SECONDS);
                        // Moves focus to the code field with the caret at the end.
                        ViewUtils.focusToEnd(EditPasswordActivity.this.vericodeInput.getInputView());
                    }
                }.call(EditPasswordActivity.this);
            }
        }
    };

    /**
     * Static entry point that takes the activity explicitly and relabels its code button for a
     * remaining count. A count of 0 or less gives the idle states.
     */
    public static void setCountdown(EditPasswordActivity activity, int countdown) {
        activity.updateVericodeButton(countdown);
    }

    /**
     * Reuses one handler, creating it on first use. Pending message 1 is removed before a new one
     * is sent, so a restart does not leave two tick chains running.
     */
    private void startTicker(int seconds) {
        EditPasswordCountdown ticker = this.ticker;
        if (ticker.handler == null) {
            ticker.handler = new CountdownHandler(ticker);
        }
        ticker.countdown = seconds;
        // message 1 drives the countdown ticks
        ticker.handler.removeMessages(1);
        ticker.handler.sendEmptyMessage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View state saving is turned off for all four fields. onSaveInstanceState and the restore
        // block at the end of onCreate save and restore them under their own keys.
        mobileInput.getInputView().setSaveEnabled(false);
        vericodeInput.getInputView().setSaveEnabled(false);
        newPasswordInput.getInputView().setSaveEnabled(false);
        confirmPasswordInput.getInputView().setSaveEnabled(false);

        // The mobile field shows the login account and is disabled, so codes always go to that
        // account.
        mobileInput.getInputView().setText(UserLogic.getInstance().getLoginAccount());
        mobileInput.getInputView().setEnabled(false);

        vericodeButton = vericodeInput.getActionView();
        vericodeButton.setOnClickListener(vericodeListener);

        submitButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                EditPasswordActivity activity = EditPasswordActivity.this;
                FrogLogger.getInstance().logClick(activity.getActivityName(), "submit");
                String account = activity.mobileInput.getInputText();
                String vericode = activity.vericodeInput.getInputText();
                String passwordNew = activity.newPasswordInput.getInputText();
                String passwordConfirm = activity.confirmPasswordInput.getInputText();
                // Each empty check returns after its toast, so the code below sees all three
                // fields non-blank.
                if (StringUtils.isBlank(vericode)) {
                    ToastUtils.showToast(R.string.tip_vericode_empty, false);
                    return;
                } else if (StringUtils.isBlank(passwordNew)) {
                    ToastUtils.showToast("请输入新密码", false);
                    return;
                } else if (StringUtils.isBlank(passwordConfirm)) {
                    ToastUtils.showToast("请重复密码", false);
                    return;
                }

                String tipPwd = null;
                // Passwords must be 6 to 32 characters. A blank result from chooseByRange counts
                // as an accepted length, and a too-short result is replaced by the combined rule
                // message.
                int limitMin = 6, limitMax = 32;
                String tipMin = activity.getString(StringIds.tip_password_too_short, limitMin);
                String tipMax = activity.getString(StringIds.tip_password_too_long, limitMax);
                if (!StringUtils.isBlank(passwordNew)) {
                    if (StringUtils.isBlank(passwordConfirm)) {
                        tipPwd = "请重复密码";
                    } else {
                        tipPwd = InputValidator.chooseByRange(passwordNew, limitMin, limitMax, tipMin, tipMax);
                        if (StringUtils.isBlank(tipPwd)) {
                            boolean containsDigit = false;
                            boolean containsLetter = false;
                            // The loop stops once both a digit and a letter are found. Other
                            // characters are ignored, so "abc123" passes and "abcdef!" fails.
                            for (int i = 0; (!containsLetter || !containsDigit)
                                    && i < passwordNew.length(); i++) {
                                char ch = passwordNew.charAt(i);
                                if (CharUtils.isAsciiDigit(ch)) {
                                    containsDigit = true;
                                } else if (CharUtils.isAsciiLetter(ch)) {
                                    containsLetter = true;
                                }
                            }
                            if (!containsDigit || !containsLetter) {
                                tipPwd = "密码需包含数字和字母，不少于6位";
                            }
                        } else if (tipPwd.equals(tipMin)) {
                            tipPwd = "密码需包含数字和字母，不少于6位";
                        }
                        // The two fields are compared only when every earlier rule passed, so the
                        // first failing rule is the one reported.
                        if (StringUtils.isNotBlank(tipPwd)) {
                            // do nothing
                        } else if (!passwordNew.equals(passwordConfirm)) {
                            tipPwd = "新密码与重复密码不一致";
                        }
                    }
                } else {
                    tipPwd = "请输入新密码";
                }
                if (StringUtils.isNotBlank(tipPwd)) {
                    // The combined rule message is shown with a line break inserted before its
                    // length part.
                    if ("密码需包含数字和字母，不少于6位".equals(tipPwd)) {
                        ToastUtils.showToast("密码需包含数字和字母，\n不少于6位", false);
                    } else {
                        ToastUtils.showToast(tipPwd, false);
                    }
                    return;
                }

                String encryptedPassword = null;
                // The code format is checked only after the password rules pass. A false result
                // stops the submit.
                if (!InputValidator.checkVerifyCode(activity, vericode)) {
                    return;
                }
                // If encryption throws, the error is logged and nothing is sent.
                try {
                    encryptedPassword = RsaUtils.encrypt(passwordNew);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(activity, "", e);
                    return;
                }

                new EditPasswordApi(account, vericode, encryptedPassword) {
                    protected void onSuccess(Object data) {
                        super.onSuccess(data);
                        ToastUtils.showToast("修改密码成功", true);
                        // After success the saved login account is cleared, the login type is set
                        // to password and the user is logged out, so they must sign in again.
                        UserLogic.getInstance().clearLoginAccount();
                        UserLogic.getInstance().setLoginType(LoginType.PASSWORD);
                        LogoutManager.getInstance().logout(EditPasswordActivity.this);
                    }

                    protected Class<? extends LoadingDialogFragment> getDialogClass() {
                        return PasswordChangeLoadingText.class;
                    }
                }.call(activity);
            }
        });

        // is this recreate?
        if (savedInstanceState != null) {
            vericodeInput.getInputView().setText(savedInstanceState.getString("vericode"));
            newPasswordInput.getInputView().setText(savedInstanceState.getString("password"));
            confirmPasswordInput.getInputView().setText(
                    savedInstanceState.getString(CONFIRM_PASSWORD_KEY));
            veriTimes = savedInstanceState.getInt("veri_times");
            // A positive saved countdown restarts the ticker from that value; otherwise the button
            // is put in its idle state.
            int ticker = savedInstanceState.getInt("ticker");
            if (ticker > 0) {
                this.startTicker(ticker);
            } else {
                updateVericodeButton(0);
            }
        } else {
            updateVericodeButton(0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_edit_password;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(submitButton, R.drawable.selector_bg_btn);
        ThemePlugin.getInstance().applyTextColor((TextView) submitButton, R.color.text_btn);
    }

    @Override
    public String getActivityName() {
        return "ChangePassword";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("vericode", vericodeInput.getInputText());
        outState.putString("password", newPasswordInput.getInputText());
        outState.putString(CONFIRM_PASSWORD_KEY, confirmPasswordInput.getInputText());
        if (veriTimes != 0) {
            outState.putInt("veri_times", veriTimes);
        }
        // Saving the remaining seconds lets a recreated screen continue the countdown instead of
        // re-enabling the button at once.
        if (ticker != null) {
            outState.putInt("ticker", ticker.countdown);
        }
    }

    /**
     * During a countdown the button is disabled and reads "please wait" with the seconds left. At
     * zero, before any send, it reads "get verification code" and is enabled only while the code
     * field is empty. After a send with a code typed it stays disabled, keeping a wait label if
     * its current text starts with the wait character. With the field empty it is enabled again.
     */
    private void updateVericodeButton(int countdown) {
        int vericodeCount = vericodeInput.getInputText().length();
        if (countdown <= 0) {
            if (veriTimes == 0) {
                vericodeButton.setText("获取验证码");
                vericodeButton.setEnabled(!(vericodeCount > 0));
            } else if (vericodeCount > 0) {
                String originalText = vericodeButton.getText().toString();
                if (originalText.charAt(0) == '请') {
                    vericodeButton.setText("请等待");
                } else {
                    vericodeButton.setText("获取验证码");
                }
                vericodeButton.setEnabled(false);
            } else {
                vericodeButton.setText("获取验证码");
                vericodeButton.setEnabled(true);
            }

        } else {
            vericodeButton.setText("请等待(" + countdown + ")");
            vericodeButton.setEnabled(false);
        }
    }

}
