/*
 * Hosts the two login pages, code login and password login, in a view pager and ties them to
 * shared-account login. onCreate builds the pager and picks the first page. Fragments are created
 * by PageFragmentFactory or reported through onFragmentCreated, and both paths store them in the
 * package-visible fields that the listener, factory and callbacks read. Each onResume shows any
 * pending message and then calls checkShareLogin, which polls until both fragments exist before
 * starting a shared login. Dialog button broadcasts from NoPasswordDialog switch pages.
 */
package com.vallenix.android.s.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.common.util.ApeRegUtils.AccountType;
import com.vallenix.android.common.util.ApeRegUtils.LoginType;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.question.PagerFragmentViewPager;
import com.vallenix.android.s.activity.portal.LoginPagerAdapter.PageType;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.BroadcastRouter;
import unnamed.CodeLoginFragment;
import unnamed.DialogArgs;
import unnamed.FragmentFactory3;
import unnamed.FrogLogger;
import unnamed.LoginHost;
import unnamed.MessageDialog;
import unnamed.NoPasswordDialog;
import unnamed.PasswordLoginFragment;
import unnamed.SharedAccountInfo;
import unnamed.SharedLoginHelper;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class LoginActivity extends BaseActivity {

    @ViewInject(id = R.id.title_bar)
    BackBar titleBar;

    @ViewInject(id = R.id.pager)
    PagerFragmentViewPager pager;

    /**
     * The factory and the listener receive this activity before onCreate runs, but they only read
     * its fields later.
     */
    private FragmentFactory3 fragmentFactory = new PageFragmentFactory(this);
    private LoginPagerAdapter pagerAdapter;

    /**
     * Null until the page is created; code that reaches these must cope with that, as
     * checkShareLogin does by retrying.
     */
    CodeLoginFragment codeLoginFragment;
    PasswordLoginFragment passwordLoginFragment;

    LoginHost loginActionListener = new LoginActionListener(this);

    SharedLoginHelper shareLoginManager;

    @Override
    protected final int getLayoutId() {
        return R.layout.portal_activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareLoginManager = new SharedLoginHelper(this);

        pagerAdapter = new LoginPagerAdapter(getSupportFragmentManager(), fragmentFactory);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));
        // The page is chosen only on a fresh start; after restoration the pager keeps its own
        // page.
        if (savedInstanceState == null) {
            // Zero is VERICODE's ordinal, so with no remembered login type the code page is shown
            // and no enter event is logged.
            int index = 0;
            LoginType loginType = UserLogic.getInstance().getLoginType();
            if (loginType == LoginType.VERICODE) {
                index = PageType.VERICODE.ordinal();
                FrogLogger.getInstance().logEvent("LoginRegister/CodeLogin", "enter");
            } else if (loginType == LoginType.PASSWORD) {
                index = PageType.PASSWORD.ordinal();
                FrogLogger.getInstance().logEvent("LoginRegister/PasswordLogin", "enter");
            }
            pager.setCurrentItem(index);
        }
    }

    @Override
    protected final void logActivityEnter() {

    }

    @Override
    public final String getActivityName() {
        // Used as the logging page name, so it follows whichever page is current.
        return pager.getCurrentItem() == PageType.VERICODE.ordinal() ? "LoginRegister/CodeLogin"
                : "LoginRegister/PasswordLogin";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message extra is removed after it is shown, so the dialog appears once rather than
        // on every resume.
        if (getIntent() != null && getIntent().getStringExtra("message") != null) {
            Bundle arguments = new Bundle();
            arguments.putString("message", getIntent().getStringExtra("message"));
            delegate.showDialog(MessageDialog.class, arguments);
            getIntent().removeExtra("message");
        }

        checkShareLogin();
    }

    @Override
    public void onBackPressed() {
        // Without a "from" extra, the landing activity is started again before this one closes.
        if (!hasFromSource()) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
            overridePendingTransition(android.R.anim.fade_in, R.anim.activity_out);
        }
        super.onBackPressed();
        // Logged after super.onBackPressed; getActivityName still reads the pager at this point.
        FrogLogger.getInstance().logClick(getActivityName(), "back");
    }

    @Override
    public final void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        super.onFragmentCreated(fragment, savedInstanceState);
        // Stores and wires fragments created outside PageFragmentFactory, so the fields and the
        // host are set however the instance was made.
        if (fragment instanceof CodeLoginFragment) {
            codeLoginFragment = (CodeLoginFragment) fragment;
            codeLoginFragment.setHost(loginActionListener);
        } else if (fragment instanceof PasswordLoginFragment) {
            passwordLoginFragment = (PasswordLoginFragment) fragment;
            passwordLoginFragment.setHost(loginActionListener);
        }
    }

    /**
     * Carries the typed account over to the other page before switching. From the code page the
     * mobile is always copied. From the password page it is copied only if ApeRegUtils classifies
     * it as MOBILE, so any other account type leaves the code page's field unchanged.
     */
    final void switchLoginPage() {
        if (pager.getCurrentItem() == PageType.VERICODE.ordinal()) {
            String mobile = codeLoginFragment.getMobile();
            passwordLoginFragment.setAccount(mobile);
            pager.setCurrentItem(PageType.PASSWORD.ordinal(), true);
        } else {
            String account = passwordLoginFragment.getAccount();
            AccountType accountType = ApeRegUtils.getAccountType(account);
            if (accountType == AccountType.MOBILE) {
                codeLoginFragment.setMobile(account);
            }
            pager.setCurrentItem(PageType.VERICODE.ordinal(), true);
        }
    }

    /**
     * 判断是否达到了自动登录条件 1. 条件判断 2. 自动登录
     */
    final void checkShareLogin() {

        // ShareLoginCallback reads both fragments, so the shared login waits for them; the
        // runnable calls back here every 50 ms until they exist.
        if (codeLoginFragment == null || passwordLoginFragment == null) {
            // 页面尚未就绪，稍后重试
            pager.postDelayed(new ShareLoginCheckRunnable(this), 50);
        } else {
            SharedAccountInfo shareInfo = new SharedAccountInfo();
            // The same shareInfo instance checked here is passed to the helper and to the
            // callback.
            boolean isQualified = SharedLoginHelper.isQualified(shareInfo);
            if (isQualified) {
                FrogLogger.getInstance().logEvent("Login/ShareLogin", "qualified");
                shareLoginManager.startShareLogin(shareInfo, new ShareLoginCallback(this, shareInfo));
            }

        }

    }

    /**
     * True when the intent has a "from" extra; the extra's value also serves as the account key in
     * LoginResultCallback.
     */
    final boolean hasFromSource() {
        return getFromSource() != null;
    }

    final String getFromSource() {
        return getIntent().getStringExtra("from");
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        return super.getBroadcastTargets().addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        // Only NoPasswordDialog clicks are acted on; other dialogs sending this action are
        // ignored, and all other actions go to the base class.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            if (args.matches(this, NoPasswordDialog.class)) {
                switchLoginPage();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }
}
