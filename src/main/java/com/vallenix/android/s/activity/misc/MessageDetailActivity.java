/*
 * Shows one message that arrives in the intent as JSON under "user_message" or "common_message";
 * either form becomes a UserMessage whose id drives GetMessageDetailApi. When the request starts,
 * the title and date come from that local message. On success they are replaced by the server's
 * detail along with the UBB content. A message whose status is not 0 is then set to 0 and posted
 * as a UserMessageUpdateMessage. Missing or unparsable extras close the screen before any request
 * is made.
 */
package com.vallenix.android.s.activity.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.vallenix.android.s.data.misc.CommonMessage;
import com.vallenix.android.s.data.misc.MessageDetail;
import com.vallenix.android.s.data.misc.UserMessage;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.DateUtils;
import unnamed.GetMessageDetailApi;
import unnamed.JsonUtil;
import unnamed.LogUtils;
import unnamed.LoadingDialogFragment;
import unnamed.MessageReminder;
import unnamed.RemovingProgressDialog;
import unnamed.UserMessageUpdateMessage;
import unnamed.ViewInject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    protected BackBar titleBar;
    @ViewInject(id = R.id.text_mail_title)
    TextView titleView;
    @ViewInject(id = R.id.text_date)
    TextView dateView;
    @ViewInject(id = R.id.divider)
    View dividerView;
    @ViewInject(id = R.id.ubb_content)
    UniUbbView contentView;
    /**
     * Set only from one of the two intent extras; null means there is nothing to show.
     */
    UserMessage userMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_message_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("user_message")) {
            String userMessageJson = getIntent().getStringExtra("user_message");
            // On a parse failure finish() is called but onCreate keeps running; the null check
            // below is what returns.
            try {
                userMessage = JsonUtil.fromJson2(userMessageJson, UserMessage.class);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
                finish();
            }
        } else if (getIntent().hasExtra("common_message")) {
            String commonMessageJson = getIntent().getStringExtra("common_message");
            // A common message gets a close icon and keeps only its id and title, uses the current
            // time as its timestamp, and turns off the unread reminder.
            titleBar.setLeftDrawableId(R.drawable.selector_bar_item_close);
            try {
                CommonMessage commonMessage = JsonUtil.fromJson2(commonMessageJson, CommonMessage.class);
                userMessage = new UserMessage();
                userMessage.setId(commonMessage.getId());
                userMessage.setTitle(commonMessage.getTitle());
                userMessage.setTimestamp(System.currentTimeMillis());
                MessageReminder.getInstance().setUnreadReminderEnabled(false);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
                finish();
            }
        }
        if (userMessage == null) {
            finish();
            return;
        }
        // Hidden until onStart fills the title and date.
        dividerView.setVisibility(View.GONE);
        // This call runs only when the extras were present and parsed, so userMessage is set here.
        GetMessageDetailApi api = new GetMessageDetailApi(userMessage.getId()) {

            @Override
            protected void onStart() {
                super.onStart();
                titleView.setText(userMessage.getTitle());
                dateView.setText(DateUtils.formatDate(userMessage.getTimestamp()));
                dividerView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onSuccess(Object rawResult) { MessageDetail data = (MessageDetail) rawResult;
                if (data != null) {
                    titleView.setText(data.getTitle());
                    dateView.setText(DateUtils.formatDate(data.getTimestamp()));
                    contentView.setUbbContent(data.getContent());
                    // Posts the update only when the status actually changes, so reopening a
                    // message whose status is already 0 posts nothing.
                    if (userMessage.getStatus() != 0) {
                        userMessage.setStatus(0);
                        delegate.postEvent(new UserMessageUpdateMessage(userMessage));
                    }
                }
            }

            @Override
            protected Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
                // Uses RemovingProgressDialog as the loading dialog for this request.
                return RemovingProgressDialog.class;
            }
        };
        api.call(this);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyTextColor(titleView, R.color.text_007);
        ThemePlugin.getInstance().applyTextColor(dateView, R.color.text_008);
        ThemePlugin.getInstance().applyBackgroundVariant(dividerView, R.color.divider_list);
    }
}
