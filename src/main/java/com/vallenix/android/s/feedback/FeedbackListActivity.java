/*
 * Lists the user's feedback threads and opens one in the detail screen when it is tapped. On each
 * resume, credentials are fetched first; the list request is then built from them. That request
 * shows or hides an empty-list tip when it starts, and on success fills the adapter. The newest
 * update time seen for each thread is kept in a map that lives as long as the activity and is
 * saved through FeedbackManager.
 */
package com.vallenix.android.s.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FeedbackListApi;
import unnamed.FeedbackManager;
import unnamed.FeedbackRequest;
import unnamed.FeedbackTopicAdapter;
import unnamed.FeedbackUserApi;
import unnamed.IntentLaunchers;
import unnamed.LogUtils;
import unnamed.ProgressViewUtils;
import unnamed.ViewInject;

/**
 * 意见反馈-历史反馈界面。
 */
public class FeedbackListActivity extends BaseActivity {

    @ViewInject(id = R.id.btn_feedback_submit)
    private Button submitButton;

    @ViewInject(id = R.id.checked_right)
    private View checkedRight;

    @ViewInject(id = R.id.list_view)
    private ListView listView;

    @ViewInject(id = R.id.feedback_container)
    ViewGroup feedbackContainer;

    FeedbackTopicAdapter adapter;
    String email;
    String token;
    String host;
    /**
     * Survives across resumes because it is created in onCreate, so each entry keeps the latest
     * update time ever seen for that topic id.
     */
    Map<Long, Date> topicUpdateTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new FeedbackTopicAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserFeedbackTopic topic = (UserFeedbackTopic) parent.getItemAtPosition(position);
                // Hides the row's unread markers at once, without waiting for the list to reload.
                view.findViewById(R.id.feedback_unread).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.has_new_text_hint).setVisibility(View.INVISIBLE);
                Activity activity = FeedbackListActivity.this;
                long feedbackId = topic.getId();
                long requesterId = topic.getRequester_id();
                Intent intent = new Intent(activity, FeedbackDetailActivity.class);
                intent.putExtra("feedback_id", feedbackId);
                // These keys must match the ones FeedbackDetailActivity reads in its onCreate.
                intent.putExtra("request_id", requesterId);
                activity.startActivity(intent);
                // The topic's update time is saved as both its detail update time and its read
                // time when the thread is opened.
                FeedbackManager.getInstance().saveDetailUpdateTime(topic.getId(), topic.getUpdateTime());
                FeedbackManager.getInstance().saveDetailReadTime(topic.getId(), topic.getUpdateTime());
            }
        });

        checkedRight.setVisibility(View.GONE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false and 0 ask for a new thread rather than a reply to an existing one.
                IntentLaunchers.openFeedbackSubmit(FeedbackListActivity.this, false, 0);
            }
        });
        topicUpdateTimes = new HashMap<Long, Date>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logTag("feedback");
        new FeedbackUserApi() {
            @Override
            protected void onSuccess(Object rawResult) { Map<String, String> infoMap = (Map<String, String>) rawResult;
                super.onSuccess(infoMap);
                FeedbackListActivity.this.email = infoMap.get("email");
                FeedbackListActivity.this.token = infoMap.get("token");
                FeedbackListActivity.this.host = infoMap.get("host");
                LogUtils.logTag("feedback");
                new FeedbackRequest(new FeedbackListApi(email, token, host) {
                    @Override
                    protected void onStart() {
                        LogUtils.logTag("feedback");
                        super.onStart();
                        // Checked before any results arrive: the tip appears only while the
                        // adapter is still empty, for example on the first load, and is hidden
                        // when earlier results are already shown.
                        if (adapter.getItemCount() == 0) {
                            ProgressViewUtils.showTip(feedbackContainer, getString(R.string.tip_feedback_list_empty));
                        } else {
                            ProgressViewUtils.hideTip(feedbackContainer);
                        }
                    }

                    @Override
                    protected void onSuccess(Object rawResult) { List<UserFeedbackTopic> results = (List<UserFeedbackTopic>) rawResult;
                        super.onSuccess(results);
                        // The list goes through FeedbackManager.removeTeacherTopics before it is
                        // used for the times map and the adapter.
                        FeedbackManager.getInstance().removeTeacherTopics(results);
                        for (UserFeedbackTopic result : results) {
                            // A time is replaced only if it is later. For example, a stored 10:00
                            // becomes 10:05 when the topic reports 10:05, but stays 10:00 when
                            // 10:00 is reported again.
                            if (!topicUpdateTimes.containsKey(result.getId())
                                    || topicUpdateTimes.get(result.getId()).before(result.getUpdateTime())) {
                                topicUpdateTimes.put(result.getId(), result.getUpdateTime());
                            }
                        }
                        // The whole map is saved, including topics kept from earlier responses but
                        // absent from this one.
                        FeedbackManager.getInstance().saveDetailReadTimes(topicUpdateTimes);
                        adapter.setItems(results);
                        adapter.notifyDataSetChanged();
                    }
                }).start(FeedbackListActivity.this);
            }
        }.call(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_feedback_list;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(submitButton, R.drawable.selector_bg_btn);
        ThemePlugin.getInstance().applyTextColor(submitButton, R.color.text_btn);
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }
}
