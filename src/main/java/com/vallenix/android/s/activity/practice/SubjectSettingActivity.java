/*
 * Fetches the subject list, then the phase's user subjects, and shows a row for each subject found
 * in both, checked when its status is on. checkedMap and the row delegate are exposed through
 * static getters. Flipping a row updates the map and the matching user subjects, posts the whole
 * updated list and sends the single status change to the server. It then broadcasts a subjects
 * sync update.
 */
package com.vallenix.android.s.activity.practice;

import android.os.Bundle;
import android.widget.ListView;

import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.practice.UserSubject;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChangeUserSubjectStatusApi;
import unnamed.ListUserSubjectApi;
import unnamed.LoadingController;
import unnamed.ResourceSyncManager;
import unnamed.SubjectListApi;
import unnamed.SubjectSettingAdapter;
import unnamed.SubjectSettingView;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * Lists the subjects of the user's phase, each checked when it is shown on the home screen;
 * flipping one saves its status locally and on the server, and the home screen reloads.
 */
public class SubjectSettingActivity extends BaseActivity {
    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;
    @ViewInject(id = R.id.list_view)
    private ListView listView;

    private SubjectSettingAdapter adapter;
    /**
     * Read once in onCreate from the user info. Both the user-subject request and each status
     * change use it.
     */
    int phaseId;
    /**
     * Set by showSubjects. The delegate edits these objects in place and posts this same list.
     */
    List<UserSubject> userSubjects;
    /**
     * Maps subject id to checked state. It is rebuilt in showSubjects and updated on each flip,
     * and its keys decide which subjects get a row.
     */
    final Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();

    private final SubjectSettingView.Delegate itemListener = new SubjectSettingView.Delegate() {
        @Override
        public void onSubjectChecked(int subjectId, boolean checked) {
            int status = checked ? UserSubject.STATUS_ON : UserSubject.STATUS_OFF;
            checkedMap.put(subjectId, checked);
            // The loop has no break, so every user subject carrying this id gets the new status.
            for (UserSubject userSubject : userSubjects) {
                if (userSubject.getId() == subjectId) {
                    userSubject.setStatus(status);
                }
            }
            new ListUserSubjectApi(phaseId).postSubjects(userSubjects);
            new ChangeUserSubjectStatusApi(phaseId, subjectId, status).call((LoadingController) null);
            ResourceSyncManager.getInstance().broadcastUpdate("sync.user.subjects");
        }
    };

    public static Map<Integer, Boolean> getCheckedMap(SubjectSettingActivity activity) {
        return activity.checkedMap;
    }

    public static SubjectSettingView.Delegate getItemListener(SubjectSettingActivity activity) {
        return activity.itemListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.practice_activity_subject_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.subject_setting_title);
        adapter = new SubjectSettingAdapter(this, this);
        listView.setAdapter(adapter);
        phaseId = UserLogic.getInstance().getUserInfo().getPhaseId();
        // The two requests are chained: the user subjects are fetched only after the subject list
        // arrives, so showSubjects receives both together.
        new SubjectListApi() {
            @Override
            protected void onSuccess(Object result) {
                final List<Subject> subjects = (List<Subject>) result;
                new ListUserSubjectApi(phaseId) {
                    @Override
                    protected void onSuccess(Object result) {
                        showSubjects(subjects, (List<UserSubject>) result);
                    }
                }.call(SubjectSettingActivity.this);
            }
        }.call(this);
    }

    /** Rows follow the subject list's order; only subjects of the phase's user list get one. */
    void showSubjects(List<Subject> subjects, List<UserSubject> userSubjects) {
        this.userSubjects = userSubjects;
        // The map is cleared first so that ids from an earlier call cannot keep rows. Example:
        // user subjects {1 on, 3 off} with subjects [1, 2, 3] give rows 1 (checked) and 3
        // (unchecked), and 2 is dropped.
        checkedMap.clear();
        for (UserSubject userSubject : userSubjects) {
            checkedMap.put(userSubject.getId(), userSubject.getStatus() == UserSubject.STATUS_ON);
        }
        List<Subject> items = new ArrayList<Subject>();
        for (Subject subject : subjects) {
            if (checkedMap.containsKey(subject.getId())) {
                items.add(subject);
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }
}
