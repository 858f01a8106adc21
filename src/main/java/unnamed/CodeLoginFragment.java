/*
 * Lets a user sign in with a mobile number and an SMS code; the page hint says unregistered
 * numbers are registered automatically. bindViews wires the input delegates, text watchers and
 * buttons. onActivityCreated then fills the fields from a saved Bundle, or from the host's saved
 * mobile account, and onSaveInstanceState writes the same keys back. The get-code button asks
 * VericodeApi to send a code, counts sends in verificationTimes and starts a one-second Handler
 * countdown; updateGetCodeButton derives the button's text and enabled state from the countdown,
 * the send count and the code field. Submitting validates both fields and passes them to the
 * LoginHost given by setHost, which onActivityCreated needs already set.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.util.ApeRegUtils.AccountType;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;
import com.vallenix.android.gaozhong.ui.input.ActionInputCell;
import com.vallenix.android.gaozhong.ui.input.RichInputCell;
import com.vallenix.android.s.activity.portal.LoginPagerAdapter.PageType;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 验证码登录
 */
public final class CodeLoginFragment extends BaseDialogFragment {
    @ViewBind(id = R.id.message)
    TextView messageView;
    @ViewBind(id = R.id.input_mobile)
    RichInputCell mobileInput;
    @ViewBind(id = R.id.input_vericode)
    ActionInputCell vericodeInput;
    @ViewBind(id = R.id.text_login_register)
    private TextView registerButton;
    @ViewBind(id = R.id.text_switch_login)
    private TextView switchLoginButton;

    /**
     * Receives login, page-switch and saved-account calls; assigned by setHost and read without a
     * null check.
     */
    LoginHost host;

    /**
     * Counts code requests that reached onSuccess or onForbidden; once above zero,
     * updateGetCodeButton disables the button while the code field has text.
     */
    int verificationTimes = 0;

    /**
     * Holds the seconds still to wait and the Handler driving the ticks; shared by startCountdown,
     * the tick handler, the code watcher and onSaveInstanceState.
     */
    CountdownState countdown = new CountdownState();

    // ==========================================================================

    @Override
    protected final View createView(final LayoutInflater inflater) {
        return inflater.inflate(R.layout.portal_fragment_vericode_login, null, false);
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        // The views' own text saving is turned off because the fragment saves and restores both
        // texts itself under the "mobile" and "vericode" keys.
        mobileInput.getInputView().setSaveEnabled(false);
        vericodeInput.getInputView().setSaveEnabled(false);

        mobileInput.getInputView().setOnClickListener(messageClickListener);
        vericodeInput.getInputView().setOnClickListener(messageClickListener);
        mobileInput.setDelegate(inputDelegate);
        vericodeInput.setDelegate(inputDelegate);
        mobileInput.getInputView().addTextChangedListener(mobileWatcher);
        vericodeInput.getInputView().addTextChangedListener(vericodeWatcher);
        // updateGetCodeButton writes to this field, so it must be assigned before
        // onActivityCreated or any watcher calls that method.
        getCodeButton = vericodeInput.getActionView();
        getCodeButton.setOnClickListener(getCodeListener);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("LoginRegister/CodeLogin", "reglog");
                KeyboardUtils.hideSoftInput(getActivity(), messageView);
                login(CodeLoginFragment.this);
            }
        });
        switchLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("LoginRegister/CodeLogin", "passwordlogin");
                host.switchToCodeLogin();
            }
        });
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            mobileInput.getInputView().setText(savedInstanceState.getString("mobile"));
            vericodeInput.getInputView().setText(savedInstanceState.getString("vericode"));
            // A missing key reads as 0, which matches onSaveInstanceState writing veri_times only
            // when it is nonzero.
            verificationTimes = savedInstanceState.getInt("veri_times");
            int ticker = savedInstanceState.getInt("ticker");
            // The saved value is the count left after the last tick's decrement, so a finished
            // countdown saves 0 or -1 and is not resumed; a positive value restarts the ticks from
            // that many seconds.
            if (ticker > 0) {
                startCountdown(ticker);
            }
        } else {
            mobileInput.getInputView().setText(host.getSavedAccount(AccountType.MOBILE));
            // With no sends yet, this shows "获取验证码" and enables the button while the code field is
            // empty.
            updateGetCodeButton(0);
        }

        // Clears the host's pending flag for the VERICODE page once this page has been set up.
        if (host.isPendingPage(PageType.VERICODE.ordinal())) {
            host.clearPendingPage(PageType.VERICODE.ordinal());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("mobile", mobileInput.getInputText());
        outState.putString("vericode", vericodeInput.getInputText());
        if (verificationTimes != 0) {
            outState.putInt("veri_times", verificationTimes);
        }
        if (countdown != null) {
            // The current seconds left are written even when no countdown runs, in which case the
            // value is 0 or -1.
            outState.putInt("ticker", countdown.secondsLeft);
        }
    }

    /**
     * Checks, in order, a blank mobile, a blank code, the mobile format and then the code format.
     * Each failure logs its own event under the RegLog page, and only the two blank cases show a
     * toast here. The host is asked to log in, with a MOBILE account and the VERICODE login type,
     * only when all four checks pass.
     */
    static void login(CodeLoginFragment f) {
        String mobile = f.mobileInput.getInputText();
        String vericode = f.vericodeInput.getInputText();
        if (StringUtils.isBlank(mobile)) {
            FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin/RegLog", "blankphone");
            ToastUtils.showToast(R.string.tip_mobile_empty, false);
        } else if (StringUtils.isBlank(vericode)) {
            FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin/RegLog", "blankcode");
            ToastUtils.showToast(R.string.tip_vericode_empty, false);
        } else if (InputValidator.checkMobile(f.getActivity(), mobile)) {
            if (InputValidator.checkVerifyCode(f.getActivity(), vericode)) {
                f.host.login(AccountType.MOBILE, mobile, LoginType.VERICODE, vericode, "LoginRegister/CodeLogin/RegLog");
            } else {
                FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin/RegLog", "wrongcode");
            }
        } else {
            FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin/RegLog", "invalidphone");
        }
    }

    public final String getMobile() {
        return mobileInput.getInputText();
    }

    public final void setMobile(String mobile) {
        // Replacing the number also drops any code typed for the previous one.
        mobileInput.getInputView().setText(mobile);
        vericodeInput.clearInput();
    }

    public final void validateAndFocus() {
        checkMobile(true);
    }

    /**
     * Shows the register hint when the number is blank or valid, and the validator's error text
     * otherwise. With focusInput set, focus goes to the mobile field on blank or invalid input and
     * to the code field when the number is valid; validateAndFocus passes true, the input delegate
     * false.
     */
    private void checkMobile(boolean focusInput) {
        String mobile = mobileInput.getInputText();
        if (StringUtils.isBlank(mobile)) {
            showRegisterHint();
            if (focusInput) {
                DimenUtils.focusToEnd(mobileInput.getInputView());
            }
        } else {
            String err = InputValidator.getMobileError(getActivity(), mobile);
            if (StringUtils.isNotBlank(err)) {
                showMessage(err, R.color.text_wrong);
                if (focusInput) {
                    DimenUtils.focusToEnd(mobileInput.getInputView());
                }
            } else {
                showRegisterHint();

                if (focusInput) {
                    DimenUtils.focusToEnd(vericodeInput.getInputView());
                }
            }
        }
    }

    final void showRegisterHint() {
        showMessage("未注册的手机号将自动注册", R.color.text_019);
    }

    final void showMessage(String message, int colorId) {
        messageView.setText(message);
        ThemePlugin.getInstance().applyTextColor(messageView, colorId);
    }

    @Override
    public final void refreshTheme() {
        super.refreshTheme();

        ThemePlugin.getInstance().applyBackgroundVariant((View) messageView, R.color.bg_003);
        ThemePlugin.getInstance().applyBackgroundVariant((View) registerButton, R.drawable.selector_bg_btn);
        ThemePlugin.getInstance().applyTextColor(registerButton, R.color.text_btn);
        ThemePlugin.getInstance().applyTextColor(switchLoginButton, R.color.text_102);
    }

    /**
     * Length of each countdown started after a code request; static and non-final, so every
     * instance shares it.
     */
    static int countdownSeconds = 60;

    private View.OnClickListener getCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FrogLogger.getInstance().logClick("LoginRegister/CodeLogin", "getCode");
            String mobile = mobileInput.getInputText();
            // An empty error string means the number passed. Known error strings are matched
            // against resource text only to choose the log event, and any error is still toasted.
            String err = InputValidator.getMobileError(getActivity(), mobile);
            if (StringUtils.isNotBlank(err)) {
                if (err.equals(getString(R.string.tip_mobile_empty))) {
                    FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin/GetCode", "blankphone");
                } else if (err.equals(getString(R.string.tip_mobile_invalid))) {
                    FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin/GetCode", "invalidphone");
                }
                ToastUtils.showToast(err, false);
            } else {
                // onSuccess and onForbidden both run updateAfterSend, so a forbidden reply still
                // counts as a send and starts the wait; onBadRequest only shows the invalid-number
                // toast.
                new VericodeApi(mobile) {
                    @Override
                    protected void onSuccess(Object result) {
                        super.onSuccess(result);
                        FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin/GetCode", "sent");
                        updateAfterSend();
                    }

                    @Override
                    protected void onBadRequest() {
                        ToastUtils.showToast(R.string.tip_mobile_invalid, false);
                    }

                    @Override
                    protected void onForbidden() {
                        updateAfterSend();
                    }

                    // Increments verificationTimes, shows the sent message with the current
                    // number, restarts a countdownSeconds wait and moves focus to the code field.
                    private void updateAfterSend() {
                        verificationTimes++;
                        showMessage("已发送短信验证码到 " + mobileInput
                                .getInputText(), R.color.text_right);

                        startCountdown(countdownSeconds);
                        DimenUtils.focusToEnd(vericodeInput.getInputView());
                    }
                }.call((FbActivity) getActivity());
            }
        }
    };

    private View.OnClickListener messageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text starting with '已' is the sent message from updateAfterSend; tapping either
            // field then brings back the register hint, and other messages stay.
            if (messageView.getText().charAt(0) == '已') {
                showRegisterHint();
            }
        }
    };

    private InputDelegate inputDelegate = new InputDelegate() {
        @Override
        public void onStateChanged(boolean finished) {
            // Runs the mobile check without moving focus once an input cell reports it has
            // finished.
            if (finished) {
                checkMobile(false);
            }
        }
    };

    private InputWatcher mobileWatcher = new InputWatcher(this, (byte) 0);

    /**
     * Besides the shared InputWatcher behaviour, re-evaluates the get-code button on each code
     * edit with the current seconds left, so typing a code after a send disables the button.
     */
    private InputWatcher vericodeWatcher = new InputWatcher(this, (byte) 0) {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            updateGetCodeButton(countdown.secondsLeft);
        }
    };

    /**
     * secondsLeft drops by one per tick and ends at -1 after the last tick; handler is created on
     * the first countdown and reused afterwards.
     */
    private class CountdownState {
        int secondsLeft;
        Handler handler;
    }

    private TextView getCodeButton;

    /**
     * Resets secondsLeft and removes any queued tick before posting a new one, so a repeat request
     * restarts the wait instead of running two tick chains that would each decrement the count.
     */
    private void startCountdown(int seconds) {
        if (countdown.handler == null) {
            countdown.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Each tick shows the current count, schedules the next tick only while the
                    // count is above zero, then decrements. Starting at 60, ticks one second apart
                    // show 60 down to 1, a final tick shows 0, which restores the button, and
                    // secondsLeft is left at -1.
                    updateGetCodeButton(countdown.secondsLeft);
                    if (countdown.secondsLeft > 0) {
                        countdown.handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    countdown.secondsLeft--;
                }
            };
        }

        countdown.secondsLeft = seconds;
        countdown.handler.removeMessages(1);
        countdown.handler.sendEmptyMessage(1); // start counting down
    }

    /**
     * A positive count shows "请等待(n)" disabled. Before any send the button reads "获取验证码" and is
     * enabled only while the code field is empty. After a send, an empty code field gives "获取验证码"
     * enabled, and a non-empty one disables the button.
     */
    private void updateGetCodeButton(int secondsLeft) {
        String text = null;
        boolean enabled = true;
        int count = vericodeInput.getInputText().length();
        if (secondsLeft > 0) {
            text = "请等待(" + secondsLeft + ")";
            enabled = false;
        } else {
            if (0 == verificationTimes) {
                text = "获取验证码";
                enabled = (count <= 0);
            } else {
                if (count > 0) {
                    // Example: if a code was typed during the wait, the button reads "请等待(1)"
                    // before the final tick; that tick finds the leading '请' and shows "请等待"
                    // disabled. If typing starts after the wait, the button keeps "获取验证码" but is
                    // disabled.
                    text = getCodeButton.getText().charAt(0) != '请'
                            ? "获取验证码" : "请等待";
                    enabled = false;
                } else {
                    text = "获取验证码";
                    enabled = true;
                }
            }
        }
        getCodeButton.setText(text);
        getCodeButton.setEnabled(enabled);
    }

    public final void setHost(LoginHost host) {
        this.host = host;
    }
}
