/*
 * Landing screen offering login/register and trial entry. onCreate wires the login text to
 * LoginClickListener and the trial text to TrialClickListener. When the app is not online, it also
 * wires a long press on the title image to the host-change dialog. On each resume, if a shared
 * account qualifies, the login text is clicked automatically after 100 ms so that LoginActivity
 * can carry on with the shared login.
 */
package com.vallenix.android.s.activity.portal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AppConfig;
import unnamed.FrogLogger;
import unnamed.SharedAccountInfo;
import unnamed.SharedLoginHelper;
import unnamed.ViewInject;

public class LoginRegisterActivity extends BaseActivity {

    @ViewInject(id = R.id.text_login_register)
    TextView loginRegisterText;

    @ViewInject(id = R.id.text_trial)
    private TextView trialText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is wired only in this case, so otherwise a long press on it does nothing.
        if (AppConfig.getInstance().isNotOnline()) {
            View titleView = findViewById(R.id.image_title);
            titleView.setOnLongClickListener(new TitleLongClickListener(this));
        }
        loginRegisterText.setOnClickListener(new LoginClickListener(this));

        trialText.setOnClickListener(new TrialClickListener(this));


    }

    @Override
    protected final int getLayoutId() {
        return R.layout.portal_activity_login_register;
    }

    @Override
    protected final boolean shouldLogPhaseEvent() {
        return false;
    }

    @Override
    public final String getActivityName() {
        return "LoginRegister";
    }

    @Override
    protected void onResume() {
        super.onResume();


        // 满足共享登录条件时，延时模拟点击登录/注册按钮
        SharedAccountInfo shareInfo = new SharedAccountInfo();
        // Checked on every resume, so returning to this screen can trigger the automatic click
        // again.
        if (SharedLoginHelper.isQualified(shareInfo)) {

            FrogLogger.getInstance().logEvent("LoginRegister/ShareLogin", "qualified");

            // Posting rather than clicking directly runs the click after onResume has returned.
            loginRegisterText.postDelayed(new LoginTextClickRunnable(this), 100);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background rather than finishing this screen.
        moveTaskToBack(true);
    }

}
