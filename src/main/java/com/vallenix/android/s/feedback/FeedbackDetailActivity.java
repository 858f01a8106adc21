/*
 * Shows the comments of one feedback thread and pulls extra fields out of each comment's body. The
 * thread id comes from the launching intent in onCreate. On every resume, the user credentials
 * (email, token, host) are fetched first, and only then is the detail request built with them. Its
 * result is parsed into four lists that run parallel to the comment list: one entry per comment,
 * null where a field is missing or unusable. The adapter is then refreshed, and the static
 * accessors expose those lists and the thread id to code holding the activity.
 */
package com.vallenix.android.s.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.Course;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CourseCache;
import unnamed.FeedbackDetailAdapter;
import unnamed.FeedbackDetailApi;
import unnamed.FeedbackRequest;
import unnamed.FeedbackUserApi;
import unnamed.IntentLaunchers;
import unnamed.LogUtils;
import unnamed.ParseUtils;
import unnamed.StringUtils;
import unnamed.ViewInject;

/**
 * 意见反馈-反馈详情界面。
 */
public class FeedbackDetailActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and overwritten each time a detail screen is
     * created from an intent.
     */
    public static long requestId;

    @ViewInject(id = R.id.btn_feedback_submit)
    private Button submitButton;

    @ViewInject(id = R.id.list_view)
    private ListView listView;

    FeedbackDetailAdapter adapter;
    long feedbackId;
    String email;
    String token;
    String host;
    /**
     * Replaced wholesale by each successful detail response; entry i of the four lists below
     * describes comments.get(i).
     */
    List<UserFeedbackComment> comments;
    /**
     * Holds a course id only when it parsed positive and the course cache gave a non-blank name;
     * otherwise null, in step with courseNames.
     */
    List<Integer> courseIds;
    List<String> courseNames;
    List<Integer> groupIds;
    List<Long> ownerIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the injected views below are used, since listView and submitButton are
        // touched right after it.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing "feedback_id" extra yields 0 from getLong; the list screen always puts both
        // keys.
        feedbackId = intent.getExtras().getLong("feedback_id");
        requestId = intent.getExtras().getLong("request_id");

        // The activity is passed twice, and the adapter reads the parallel lists through the
        // static accessors below.
        adapter = new FeedbackDetailAdapter(this, this);
        listView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag plus this thread's id ask the submit screen to reply within this
                // thread; the list screen passes false and 0 instead.
                IntentLaunchers.openFeedbackSubmit(
                        FeedbackDetailActivity.this, true, getFeedbackId(FeedbackDetailActivity.this));
            }
        });

        // Empty lists created here keep the static accessors from returning null before the first
        // response arrives.
        comments = new ArrayList<UserFeedbackComment>();
        courseIds = new ArrayList<Integer>();
        courseNames = new ArrayList<String>();
        groupIds = new ArrayList<Integer>();
        ownerIds = new ArrayList<Long>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logTag("feedback");
        // Credentials must arrive before the detail request can be built, so that request is
        // started only from this callback.
        new FeedbackUserApi() {
            @Override
            protected void onSuccess(Object rawResult) { Map<String, String> map = (Map<String, String>) rawResult;
                super.onSuccess(map);
                FeedbackDetailActivity.this.email = map.get("email");
                FeedbackDetailActivity.this.token = map.get("token");
                FeedbackDetailActivity.this.host = map.get("host");
                LogUtils.logTag("feedback");
                new FeedbackRequest(new FeedbackDetailApi(email, token, host, feedbackId) {
                    @Override
                    protected void onSuccess(Object rawResult) { List<UserFeedbackComment> userFeedbackComments = (List<UserFeedbackComment>) rawResult;
                        super.onSuccess(userFeedbackComments);
                        comments = userFeedbackComments;
                        // Cleared on each response so repeated resumes rebuild the lists instead
                        // of appending to them, keeping them the same length as comments.
                        courseIds.clear();
                        courseNames.clear();
                        groupIds.clear();
                        ownerIds.clear();
                        for (UserFeedbackComment comment : comments) {
                            String body = comment.getBody();
                            int indexMark1 = body.indexOf("####");
                            String courseIdStr = "";
                            String groupIdStr = "";
                            String ownerIdStr = "";
                            // 解析正文中两个 #### 之间以 # 分隔的附加字段
                            if (indexMark1 >= 0 && body.substring(
                                    body.indexOf("####") + 4).contains("####")) {
                                String addition = body.substring(indexMark1 + 4);
                                int indexMark2 = addition.indexOf("####");
                                addition = addition.substring(0, indexMark2);
                                String rest = addition.substring(
                                        addition.indexOf("#") + 1);
                                courseIdStr = rest.substring(0,
                                        rest.indexOf("#"));

                                // Two skips: the first drops the course id, the second drops token
                                // 2, which is not used.
                                rest = rest.substring(rest.indexOf("#") + 1);
                                rest = rest.substring(rest.indexOf("#") + 1);
                                groupIdStr = rest.substring(0,
                                        rest.indexOf("#"));

                                rest = rest.substring(rest.indexOf("#") + 1);
                                int indexEnd = rest.indexOf("#");
                                // The owner may be the last token before "####", so with no
                                // further '#' the remainder is taken whole.
                                ownerIdStr = indexEnd >= 0 ? rest.substring(0, indexEnd) : rest;
                            }
                            // A blank or non-numeric string falls back to -1, so zero, negative
                            // and absent ids are all treated as missing.
                            int courseId = ParseUtils.parseIntOrDefault(courseIdStr, -1);
                            if (courseId > 0) {
                                Course course = CourseCache.getInstance().getCourse(courseId);
                                String name = course == null ? null : course.getName();
                                // A course id whose name cannot be resolved is stored as null too,
                                // so courseIds and courseNames are always null together.
                                if (StringUtils.isBlank(name)) {
                                    courseIds.add(null);
                                    courseNames.add(null);
                                } else {
                                    courseIds.add(courseId);
                                    courseNames.add(name);
                                }
                            } else {
                                courseIds.add(null);
                                courseNames.add(null);
                            }
                            int groupId = ParseUtils.parseIntOrDefault(groupIdStr, -1);
                            if (groupId > 0) {
                                groupIds.add(groupId);
                            } else {
                                groupIds.add(null);
                            }
                            long ownerId = ParseUtils.parseLongOrDefault(ownerIdStr, -1L);
                            if (ownerId > 0) {
                                ownerIds.add(ownerId);
                            } else {
                                ownerIds.add(null);
                            }
                        }
                        // The adapter gets the comments only after the parallel lists are
                        // complete, so it never sees lists shorter than the comments.
                        adapter.setItems(comments);
                        adapter.notifyDataSetChanged();
                    }
                }).start(FeedbackDetailActivity.this);

            }
        }.call(this);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_feedback_detail;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(submitButton, R.drawable.selector_bg_btn);
        ThemePlugin.getInstance().applyTextColor(submitButton, R.color.text_btn);
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }

    public static List getCourseNames(FeedbackDetailActivity act) {
        return act.courseNames;
    }

    public static List getOwnerIds(FeedbackDetailActivity act) {
        return act.ownerIds;
    }

    public static BaseActivity toBaseActivity(FeedbackDetailActivity act) {
        return act;
    }

    public static List getGroupIds(FeedbackDetailActivity act) {
        return act.groupIds;
    }

    public static List getCourseIds(FeedbackDetailActivity act) {
        return act.courseIds;
    }

    public static long getFeedbackId(FeedbackDetailActivity act) {
        return act.feedbackId;
    }
}
