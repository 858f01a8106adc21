/*
 * Lists the user's subjects for the current phase, each with a count of marked questions, and
 * opens MarkedQuestionsActivity for the tapped subject. onCreate restores the row list from saved
 * state, or builds it from SubjectManager, and shows a tip instead of the list when there are no
 * subjects. onResume fills in counts from GetMarkedQuestionSubjectMapApi's cached result at once.
 * It calls the API when the cache is empty or dirty and applies the fresh counts on success.
 * SubjectWrapper pairs a subject with its count and is Parcelable, so the rows survive
 * onSaveInstanceState.
 */
package com.vallenix.android.s.markedquestion;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.frog.SubjectFrogData;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.markedquestion.browse.MarkedQuestionsActivity;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionItemCount;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionSubjectMap;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.CollectionUtils;
import unnamed.FrogLogger;
import unnamed.GetMarkedQuestionSubjectMapApi;
import unnamed.MarkedSubjectListAdapter;
import unnamed.ProgressViewUtils;
import unnamed.SubjectManager;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class MarkedQuestionSubjectListActivity
        extends BaseActivity {

    /**
     * Maps a subject id to its marked-question icon; ids 9 and 14 share one drawable, and any
     * other unmatched id returns 0.
     */
    public static int getSubjectIcon(int subjectId) {
        int drawable;
        switch (subjectId) {
            case 1:
                drawable = R.drawable.icon_marked_question_yuwen;
                break;
            case 2:
                drawable = R.drawable.icon_marked_question_shuxue;
                break;
            case 3:
                drawable = R.drawable.icon_marked_question_yingyu;
                break;
            case 4:
                drawable = R.drawable.icon_marked_question_wuli;
                break;
            case 5:
                drawable = R.drawable.icon_marked_question_huaxue;
                break;
            case 6:
                drawable = R.drawable.icon_marked_question_shengwu;
                break;
            case 7:
                drawable = R.drawable.icon_marked_question_lishi;
                break;
            case 8:
                drawable = R.drawable.icon_marked_question_dili;
                break;
            case 9:
            case 14:
                drawable = R.drawable.icon_marked_question_zhengzhi;
                break;
            case 10:
                drawable = R.drawable.icon_marked_question_kexue;
                break;
            case 11:
                drawable = R.drawable.icon_marked_question_shehui;
                break;
            case 13:
                drawable = R.drawable.icon_marked_question_tongyongjishu;
                break;
            case 12:
                drawable = R.drawable.icon_marked_question_xinxijishu;
                break;
            default:
                drawable = 0;
                break;
        }

        return drawable;
    }

    @ViewInject(id = R.id.container)
    private ViewGroup container;
    @ViewInject(id = R.id.list_view)
    private ListView listView;

    MarkedSubjectListAdapter adapter;
    /**
     * Rows given to the adapter; they are restored from, and saved under, the "subjects" key of
     * the instance state.
     */
    private ArrayList<SubjectWrapper> subjectWrappers;

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_marked_question_subject_list;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }

    @Override
    public final String getActivityName() {
        return "Notebook";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored rows keep their counts, so the list can show them before onResume refreshes
        // them.
        if (savedInstanceState != null) {
            subjectWrappers = savedInstanceState.getParcelableArrayList("subjects");
        }

        adapter = new MarkedSubjectListAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Logs the click with the subject id and this activity's name, then opens the
                // marked question list for that subject.
                Subject subject = SubjectWrapper.getSubject((SubjectWrapper) adapter.getItem(i));
                FrogLogger.getInstance().log(
                        new SubjectFrogData(subject.getId(), "/click", getActivityName(), "subject"));
                startActivity(ActivityNavigator.buildSubjectIntent(
                        MarkedQuestionSubjectListActivity.this, MarkedQuestionsActivity.class, subject.getId()));
            }
        });

        // The rows are built only when nothing was restored; new rows keep count -1 until
        // applyCounts sets it.
        if (CollectionUtils.isEmpty(subjectWrappers)) {
            SubjectManager instance = SubjectManager.getInstance();
            UserLogic.getInstance();
            List<Subject> userSubjects = instance.getUserSubjects(UserLogic.getCurrentPhaseId());
            // With no subjects, the tip replaces the list and no rows are built, so later
            // applyCounts calls have nothing to update.
            if (userSubjects.isEmpty()) {
                ProgressViewUtils.showTip(container, "暂无" + getString(R.string.marked_question_title));
                listView.setVisibility(View.GONE);
                return;
            }
            ProgressViewUtils.hideTip(container);
            subjectWrappers = new ArrayList<SubjectWrapper>(userSubjects.size());
            for (Subject subject : userSubjects) {
                SubjectWrapper subjectAndCount = new SubjectWrapper();
                subjectAndCount.subject = subject;
                subjectWrappers.add(subjectAndCount);
            }
            adapter.setItems(subjectWrappers);
            return;
        }

        ProgressViewUtils.hideTip(container);
        adapter.setItems(subjectWrappers);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (subjectWrappers != null) {
            outState.putParcelableArrayList("subjects", subjectWrappers);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On success the API is marked clean and the fresh counts are copied into the rows.
        GetMarkedQuestionSubjectMapApi markedQuestionSubjectMapAPI = new GetMarkedQuestionSubjectMapApi() {
            @Override
            protected final void onSuccess(Object obj) {
                MarkedQuestionSubjectMap markedQuestionSubjectMap = (MarkedQuestionSubjectMap) obj;
                super.onSuccess(markedQuestionSubjectMap);
                setDirty(false);
                applyCounts(markedQuestionSubjectMap);
            }
        };
        // Cached counts are applied first, so the rows show numbers before any request finishes.
        MarkedQuestionSubjectMap markedQuestionSubjectMap = (MarkedQuestionSubjectMap) markedQuestionSubjectMapAPI.getCachedResult();
        if (!CollectionUtils.isEmpty(markedQuestionSubjectMap)) {
            applyCounts(markedQuestionSubjectMap);
        }
        // Requests new counts when there is no cache or it is marked dirty; clearDirty runs before
        // the call is made.
        if (CollectionUtils.isEmpty(markedQuestionSubjectMap) || markedQuestionSubjectMapAPI.isDirty()) {
            markedQuestionSubjectMapAPI.clearDirty();
            markedQuestionSubjectMapAPI.call(this);
        }
    }

    /**
     * Sets each row's count from the map by subject id, giving 0 to subjects missing from the map,
     * then refreshes the list; it does nothing while there are no rows.
     */
    private void applyCounts(MarkedQuestionSubjectMap markedQuestionSubjectMap) {
        if (!CollectionUtils.isEmpty(subjectWrappers)) {
            for (SubjectWrapper subjectAndCount : subjectWrappers) {
                MarkedQuestionItemCount c;
                if ((c = markedQuestionSubjectMap.get(SubjectWrapper.getSubject(subjectAndCount)
                        .getId())) != null) {
                    subjectAndCount.count = c.getAll();
                } else {
                    subjectAndCount.count = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row model pairing a subject with its marked question total; count starts at -1 and is
     * replaced by applyCounts.
     */
    public static class SubjectWrapper
            implements Parcelable {

        /**
         * Reads the subject and then the count, in the same order writeToParcel writes them;
         * changing one order without the other would misread restored rows.
         */
        public static final  Parcelable.Creator<SubjectWrapper> CREATOR        = new Parcelable.Creator<SubjectWrapper>() {
            @Override
            public final SubjectWrapper createFromParcel(Parcel parcel) {
                SubjectWrapper subjectAndCount = new SubjectWrapper();
                subjectAndCount.subject = parcel.readParcelable(Subject.class.getClassLoader());
                subjectAndCount.count = parcel.readInt();
                return subjectAndCount;
            }

            @Override
            public final SubjectWrapper[] newArray(int size) {
                return new SubjectWrapper[size];
            }
        };
        Subject              subject;
        int                  count = -1;

        private SubjectWrapper() {
        }

        /**
         * Static accessors for the package-private fields of a row.
         */
        public static Subject getSubject(SubjectWrapper subjectAndCount) {
            return subjectAndCount.subject;
        }

        public static int getCount(SubjectWrapper subjectAndCount) {
            return subjectAndCount.count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(subject, flags);
            parcel.writeInt(count);
        }
    }
}
