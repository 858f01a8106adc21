/*
 * Lets a user sign in with an account and a password, where ApeRegUtils picks the account type. On
 * a fresh start it fills in the host's saved account. When UserLogic holds a login token, it puts
 * fixed text into the password field and keeps the token in savedPassword, so login sends the
 * token instead of encrypting the typed password. The first edit of the password field wipes that
 * text and drops the token. login validates the account, then the password length, and passes the
 * result of RsaUtils.encrypt, or the kept token, to the LoginHost given by setHost.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.common.util.ApeRegUtils.AccountType;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;
import com.vallenix.android.gaozhong.ui.input.RichInputCell;
import com.vallenix.android.s.activity.portal.LoginPagerAdapter.PageType;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 密码登录
 */
public final class PasswordLoginFragment extends BaseDialogFragment {
    @ViewBind(id = R.id.message)
    TextView messageView;
    @ViewBind(id = R.id.input_account)
    RichInputCell accountInput;
    @ViewBind(id = R.id.input_password)
    RichInputCell passwordInput;
    @ViewBind(id = R.id.text_login)
    private TextView loginButton;
    @ViewBind(id = R.id.text_switch_login)
    private TextView switchLoginButton;
    /**
     * 记住的密码
     */
    String savedPassword = null;

    LoginHost host;

    // ==========================================================================

    @Override
    protected final View createView(final LayoutInflater inflater) {
        return inflater.inflate(R.layout.portal_fragment_password_login, null, false);
    }

    @Override
    protected final void bindViews() {
        super.bindViews();
        // The fragment saves both texts and the token itself, under "account", "password" and
        // "saved_password".
        accountInput.getInputView().setSaveEnabled(false);
        passwordInput.getInputView().setSaveEnabled(false);

        accountInput.setDelegate(inputDelegate);
        passwordInput.setDelegate(inputDelegate);

        accountInput.getInputView().addTextChangedListener(accountWatcher);
        // 在密码输入框用户输入后，清除记住的加密密码
        passwordInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a token is kept, the first change empties the whole field and forgets the
                // token, so the user types a new password from scratch; text set before
                // savedPassword is assigned is not cleared.
                if (StringUtils.isNotBlank(savedPassword)) {
                    s.clear();
                    savedPassword = null;
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("LoginRegister/PasswordLogin", "login");
                KeyboardUtils.hideSoftInput(getActivity(), messageView);
                login(PasswordLoginFragment.this);
            }
        });
        switchLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick("LoginRegister/PasswordLogin", "codelogin");
                host.switchToCodeLogin();
            }
        });
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            accountInput.getInputView().setText(savedInstanceState.getString("account"));
            // The text is restored before savedPassword, so this setText does not trip the
            // clearing watcher.
            passwordInput.getInputView().setText(savedInstanceState.getString("password"));
            savedPassword = savedInstanceState.getString("saved_password");
        } else {
            // A null limit asks the host for a saved account of any type.
            accountInput.getInputView().setText(host.getSavedAccount(null));
            String token = UserLogic.getInstance().getLoginToken();
            if (StringUtils.isNotBlank(token)) {
                // Written before savedPassword is set on the next line, for the same reason; its
                // eight characters also pass the 6 to 32 length check in login.
                passwordInput.getInputView().setText("yuantiku");
            }
            // Set even when blank; login treats a blank value as no token.
            savedPassword = token;
        }

        // Clears the host's pending flag for the PASSWORD page once this page has been set up.
        if (host.isPendingPage(PageType.PASSWORD.ordinal())) {
            host.clearPendingPage(PageType.PASSWORD.ordinal());
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("account", accountInput.getInputText());
        outState.putString("password", passwordInput.getInputText());
        // A null token is left out and reads back as null on restore.
        if (savedPassword != null) {
            outState.putString("saved_password", savedPassword);
        }
    }

    /**
     * Checks a blank account, a blank password, the account format for the detected type, and then
     * the password length; each failure logs an event under the PasswordLogin page and shows a
     * toast.
     */
    static void login(PasswordLoginFragment f) {
        String account = f.accountInput.getInputText();
        String password = f.passwordInput.getInputText();

        if (StringUtils.isBlank(account)) {
            FrogLogger.getInstance().logEvent("LoginRegister/PasswordLogin/PasswordLogin", "blankaccount");
            ToastUtils.showToast(R.string.tip_account_empty, false);
        } else if (StringUtils.isBlank(password)) {
            FrogLogger.getInstance().logEvent("LoginRegister/PasswordLogin/PasswordLogin", "blankpassword");
            ToastUtils.showToast(R.string.tip_password_empty, false);
        } else {
            AccountType type = ApeRegUtils.getAccountType(account);
            String err = InputValidator.getAccountError(f.getActivity(), type, account);
            // The error text is compared with three resource strings only to pick the log event;
            // any other non-blank error is toasted without an event.
            if (StringUtils.isNotBlank(err)) {
                if (err.equals(f.getString(R.string.tip_email_invalid))) {
                    FrogLogger.getInstance().logEvent("LoginRegister/PasswordLogin/PasswordLogin", "invalidemail");
                } else if (err.equals(f.getString(R.string.tip_mobile_invalid))) {
                    FrogLogger.getInstance().logEvent("LoginRegister/PasswordLogin/PasswordLogin", "invalidphone");
                } else if (err.equals(f.getString(R.string.tip_account_invalid))) {
                    FrogLogger.getInstance().logEvent("LoginRegister/PasswordLogin/PasswordLogin", "invalidaccount");
                }
                ToastUtils.showToast(err, false);
            } else {
                Context activity = f.getActivity();
                // Starts from the empty-password message and replaces it with the range check
                // result; the too-short and too-long texts are formatted with the limits 6 and 32,
                // and any non-blank result is treated as a length error.
                err = activity.getString(StringIds.tip_password_empty);
                String tooShort = activity.getString(StringIds.tip_password_too_short, 6);
                String tooLong = activity.getString(StringIds.tip_password_too_long, 32);
                if (!StringUtils.isBlank(password)) {
                    err = InputValidator.chooseByRange(password, 6, 32, tooShort, tooLong);
                }
                if (StringUtils.isNotBlank(err)) {
                    FrogLogger.getInstance().logEvent("LoginRegister/PasswordLogin/PasswordLogin", "wrongpassword");
                    ToastUtils.showToast(err, false);
                } else {
                    // A kept token is sent unchanged; otherwise the typed password goes through
                    // RsaUtils.encrypt, and any exception from it is rethrown wrapped in a
                    // RuntimeException.
                    String encryptedPassword = f.savedPassword;
                    try {
                        if (StringUtils.isBlank(encryptedPassword)) {
                            encryptedPassword = RsaUtils.encrypt(password);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    f.host.login(type, account, LoginType.PASSWORD, encryptedPassword, "LoginRegister/PasswordLogin");
                }
            }
        }
    }

    public final String getAccount() {
        return accountInput.getInputText();
    }

    public final void setAccount(String account) {
        accountInput.getInputView().setText(account);
        // 其它输入相关内容不再保留
        passwordInput.clearInput();
    }

    public final void fillAccount(String account) {
        // Fills the account, puts fixed eight-character text into the password field, then moves
        // focus to the end of that field.
        accountInput.getInputView().setText(account);
        passwordInput.getInputView().setText("10201020");
        DimenUtils.focusToEnd(passwordInput.getInputView());
    }

    public final void validateAndFocus() {
        checkAccount(true);
    }

    /**
     * Rechecks the account without moving focus when an input cell reports it has finished.
     */
    private InputDelegate inputDelegate = new InputDelegate() {
        @Override
        public void onStateChanged(boolean finished) {
            if (finished) {
                checkAccount(false);
            }
        }
    };

    /**
     * Shows the hint for a blank or valid account and the validator's error otherwise. With
     * focusInput set, focus goes to the account field on blank or invalid input and to the
     * password field when the account is valid.
     */
    private void checkAccount(boolean focusInput) {
        String account = accountInput.getInputText();
        if (StringUtils.isBlank(account)) {
            // 为空不显示
            showHint();
            if (focusInput) {
                DimenUtils.focusToEnd(accountInput.getInputView());
            }
        } else {
            AccountType type = ApeRegUtils.getAccountType(account);
            String err = InputValidator.getAccountError(getActivity(), type, account);
            if (StringUtils.isNotBlank(err)) {
                showMessage(err, R.color.text_wrong);
                if (focusInput) {
                    DimenUtils.focusToEnd(accountInput.getInputView());
                }
            } else {
                showHint();

                if (focusInput) {
                    DimenUtils.focusToEnd(passwordInput.getInputView());
                }
            }
        }
    }

    private AccountEmptyWatcher accountWatcher = new AccountEmptyWatcher();

    /**
     * Reruns the account check when the field becomes empty, replacing any earlier error message
     * with the hint.
     */
    private class AccountEmptyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                checkAccount(false);
            }
        }
    }

    private void showHint() {
        showMessage("支持猿题库/猿辅导/小猿搜题帐号登录", R.color.text_019);
    }

    private void showMessage(String message, int colorId) {
        messageView.setText(message);
        ThemePlugin.getInstance().applyTextColor(messageView, colorId);
    }

    @Override
    public final void refreshTheme() {
        super.refreshTheme();

        // Reapplies the theme's backgrounds and text colours to the message, login and switch
        // views.
        ThemePlugin.getInstance().applyBackgroundVariant((View) messageView, R.color.bg_003);
        ThemePlugin.getInstance().applyBackgroundVariant((View) loginButton, R.drawable.selector_bg_btn);
        ThemePlugin.getInstance().applyTextColor(loginButton, R.color.text_btn);
        ThemePlugin.getInstance().applyTextColor(switchLoginButton, R.color.text_102);
    }

    public final void setHost(LoginHost host) {
        this.host = host;
    }
}
