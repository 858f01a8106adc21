/*
 * Lets the user change their nickname. onCreate pre-fills the input from the UserInfo held by
 * UserLogic and adds a note about the 30-day limit, with the last change time when one is known.
 * It locks the screen when fewer than 30 days have passed since that change. The finish button
 * runs local checks (unchanged text, format, forbidden words) before calling UpdateNicknameApi.
 * Its local subclass writes the server's result back into UserInfo and closes the screen with
 * RESULT_OK.
 */
package com.vallenix.android.s.activity.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.input.RichInputCell;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.ForbiddenWordFilter;
import unnamed.InputValidator;
import unnamed.LoadingDialogFragment;
import unnamed.UpdateNicknameApi;
import unnamed.UserCache;
import unnamed.UserInfoSavingDialog;
import unnamed.UserLogic;
import unnamed.ToastUtils;
import unnamed.ViewInject;

public class EditNickActivity extends BaseActivity {

    /**
     * Both views are bound from the layout through ViewInject, and onCreate uses them right after
     * super.onCreate, so they must be bound by then.
     */
    @ViewInject(id = R.id.input_nick)
    RichInputCell inputCell;

    @ViewInject(id = R.id.text_finish)
    private TextView finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserInfo user = UserLogic.getInstance().getUserInfo();
        String nick = user.getNickname();
        // Only the first 8 characters are pre-filled. A 10-character nickname shows its first 8,
        // so submitting that text does not equal the stored name and goes on to validation.
        if (nick.length() > 8) {
            inputCell.setInputText(nick.substring(0, 8));
        } else {
            inputCell.setInputText(nick);
        }
        String tip = "30天之内只能修改一次。";
        long lastUpdateTime = user.getNicknameUpdatedTime();
        // A time of 0 or less means no earlier change is recorded, so only the base tip is shown
        // and editing stays enabled.
        if (lastUpdateTime > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            tip += "\n上次修改昵称时间为" + formatter.format(new Date(lastUpdateTime));
            long currentTime = UserCache.getInstance().getCurrentTime();
            // Counts whole elapsed days by dividing milliseconds by 86,400,000 and truncating, so
            // 29.9 days counts as 29 and still locks. The current time comes from UserCache, not
            // from the device clock.
            long diffDays = (currentTime - lastUpdateTime) / (1000 * 60 * 60 * 24);
            long threshold = 30;
            // Under the limit the input is disabled and the divider and finish button are hidden,
            // leaving a read-only screen.
            if (diffDays < threshold) {
                inputCell.getInputView().setEnabled(false);
                inputCell.getSectionDividerView().setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
            }
        }
        TextView descView = inputCell.getDescView();
        descView.setVisibility(View.VISIBLE);
        descView.setText(tip);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nick is final because the local class below captures it for its constructor.
                final String nick = inputCell.getInputText();
                String nickNow = UserLogic.getInstance().getUserInfo().getNickname();
                // Unchanged text closes the screen without sending a request and without setting a
                // result.
                if (nick.equals(nickNow)) {
                    finish();
                    return;
                }

                int showTipsFrequency = 0;
                // A false result from checkNickname stops the click before any request is sent.
                if (!InputValidator.checkNickname(EditNickActivity.this, nick, showTipsFrequency)) {
                    return;
                }

                // This forbidden-word check is local. A 403 from the server shows the same toast.
                if (ForbiddenWordFilter.getInstance().containsForbiddenWord(nick)) {
                    ToastUtils.showToast(R.string.tip_nick_forbidden, false);
                    return;
                }

                // Declared inside onClick so it can capture nick and call the activity's setResult
                // and finish.
                class UpdateNicknameApiImpl extends UpdateNicknameApi {

                    public UpdateNicknameApiImpl() {
                        super(nick);
                    }

                    @Override
                    protected void onSuccess(Object rawResult) { UserInfo result = (UserInfo) rawResult;
                        super.onSuccess(result);
                        UserLogic.getInstance().getUserInfo().setNickname(result.getNickname());
                        UserLogic.getInstance().getUserInfo().setNicknameUpdatedTime(
                                result.getNicknameUpdatedTime());
                        UserLogic.getInstance().reloadUserData();
                        ToastUtils.showToast(R.string.tip_user_info_save_success, true);

                        // RESULT_OK tells the caller the nickname was changed.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
                        return UserInfoSavingDialog.class;
                    }

                    @Override
                    protected boolean onHttpStatusException(HttpStatusException e) {
                        int code = e.getStatusCode();
                        if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                            ToastUtils.showToast(R.string.tip_nick_forbidden, false);
                        } else if (code == HttpURLConnection.HTTP_CONFLICT) {
                            ToastUtils.showToast(R.string.tip_nick_conflict, false);
                        } else if (code == HttpURLConnection.HTTP_PRECON_FAILED) {
                            ToastUtils.showToast("30天之内只能修改一次", false);
                        } else {
                            return super.onHttpStatusException(e);
                        }
                        return true;
                    }
                }

                new UpdateNicknameApiImpl().call(EditNickActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_edit_nick;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(finishButton, R.drawable.selector_bg_btn);
        ThemePlugin.getInstance().applyTextColor(finishButton, R.color.text_btn);
    }
}
