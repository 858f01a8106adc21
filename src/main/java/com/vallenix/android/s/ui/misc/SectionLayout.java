/*
 * Builds a column of clickable settings cells, one for each SettingEntry handed to addEntries,
 * each showing a label and text from that entry's content provider. Clicks go to the delegate with
 * the entry read back from the cell's tag. entryViews maps each entry to its cell and is emptied
 * together with the children in removeAllViews. refreshContent makes the cells query their
 * providers again, only while the user is logged in.
 */
package com.vallenix.android.s.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.UserInfo.Quiz;
import com.vallenix.android.s.data.misc.QuizRange;
import com.vallenix.android.s.ui.SectionItemTextCellWithContentProvider;
import com.vallenix.android.s.ui.SectionItemTextCellWithContentProvider.CellContentProvider;
import com.gaokao.app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.CollectionUtils;
import unnamed.CourseCache;
import unnamed.OptionalKeypointCountApi;
import unnamed.QuizRangeApi;
import unnamed.SettingEntryListener;
import unnamed.UserLogic;

public class SectionLayout extends FbLinearLayout {
    /**
     * Filled in addEntries and cleared in removeAllViews.
     */
    private Map<SettingEntry, SectionItemTextCellWithContentProvider> entryViews;
    /**
     * Needs to be set before any cell is clicked, because the click listener calls it directly.
     */
    SettingEntryListener delegate;

    /**
     * One listener serves all cells; the entry comes from the tag set in addEntries.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            delegate.onEntrySelected((SettingEntry) v.getTag());
        }
    };

    public SectionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionLayout(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        entryViews = new HashMap<SettingEntry, SectionItemTextCellWithContentProvider>();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        entryViews.clear();
    }

    public final void addEntries(Set<SettingEntry> entries) {
        // Returns early when CollectionUtils reports the set empty, leaving visibility and
        // existing cells as they are.
        if (CollectionUtils.isEmpty(entries)) {
            return;
        }

        // Cells appear in the set's iteration order, and a second call appends after the existing
        // cells.
        for (SettingEntry entry : entries) {
            if (entry == null) {
                continue;
            }
            SectionItemTextCellWithContentProvider view =
                new SectionItemTextCellWithContentProvider(getContext());
            // EXAM_YEAR has no label resource, so its label is chosen here by the user's phase.
            if (entry == SettingEntry.EXAM_YEAR) {
                if (UserLogic.getInstance().isGaozhong2()) {
                    view.setLabel(getResources().getString(R.string.user_center_exam_year));
                } else {
                    view.setLabel(getResources()
                            .getString(R.string.user_center_exam_year_chuzhong));
                }
            } else {
                view.setLabel(getContext().getString(entry.label));
            }
            view.setArrowVisible(true);
            view.setSectionDividerVisible(true);
            view.setTag(entry);
            view.setContentProvider(entry.provider);
            // Pulls the provider's text immediately so the cell is filled when added.
            view.refreshContent();
            view.setOnClickListener(clickListener);
            addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // For a repeated entry the map keeps only the newest cell.
            entryViews.put(entry, view);
        }
        // Hides the whole section when it has no cells.
        setVisibility(getChildCount() > 0 ? View.VISIBLE : View.GONE);
        if (getChildCount() > 0) {
            SectionItemTextCellWithContentProvider lastView =
                (SectionItemTextCellWithContentProvider) getChildAt(getChildCount() - 1);
            // The last cell drops its divider.
            lastView.setSectionDividerVisible(false);
        }
    }

    public final void refreshContent() {
        if (UserLogic.getInstance().isLoggedIn()) {
            for (int i = 0; i < getChildCount(); i++) {
                ((SectionItemTextCellWithContentProvider) getChildAt(i)).refreshContent();
            }
        }
    }

    public void setDelegate(SettingEntryListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Each entry pairs a label resource id with a provider that builds the cell's text from the
     * current user data.
     */
    public enum SettingEntry {

        LEARNING_PHASE(R.string.user_center_phase, new CellContentProvider() {
            @Override
            public String getContent() {
                return getUserInfo().isGaozhong() ? "高中" : "初中";
            }
        }),

        EXAM_YEAR(0, new CellContentProvider() {
            @Override
            public String getContent() {
                int year = getUserInfo().getCurrentInfo().getExamYear();
                // A year of 0 yields null instead of a year string.
                return year == 0 ? null : (year + "年");
            }
        }),

        SCHOOL(R.string.user_center_school, new CellContentProvider() {
            @Override
            public String getContent() {
                return getUserInfo().getCurrentInfo().getSchoolName();
            }
        }),

        QUIZ(R.string.user_center_quiz_gaokao, new CellContentProvider() {
            @Override
            public String getContent() {
                Quiz quiz = getUserInfo().getCurrentInfo().getQuiz();
                return quiz != null ? quiz.toString() : null;
            }
        }),

        QUIZ_PROVINCE(R.string.user_center_quiz_zhongkao, new CellContentProvider() {
            @Override
            public String getContent() {
                Quiz quiz = getUserInfo().getCurrentInfo().getQuiz();
                return quiz != null ? quiz.toString() : null;
            }
        }),

        MAJOR(R.string.user_center_major, new CellContentProvider() {
            @Override
            public String getContent() {
                String panDuan = "";
                int major = getUserInfo().getCurrentInfo().getMajor();
                // Only major values 2 and 1 get labels; any other value gives an empty string, not
                // null.
                if (major == 2) {
                    panDuan = "理科";
                } else if (major == 1) {
                    panDuan = "文科";
                }
                return panDuan;

            }
        }),

        QUIZ_RANGE(R.string.user_center_quiz_range, new CellContentProvider() {
            @Override
            public String getContent() {
                int phaseId = UserLogic.getInstance().getPhaseId4();
                // Reads the cached range that the screen fetches in the background. A null result
                // or null ranges count as 0.
                QuizRange quizRange = (QuizRange) new QuizRangeApi(phaseId).getCachedResult();
                int count = 0;
                if (quizRange != null && quizRange.getRanges() != null) {
                    count = quizRange.getRanges().length;
                }
                // The range count is the format argument of the string resource.
                return UniApplication.getInstance().getString(R.string.current_quiz_range, count);
            }
        }),

        OPTIONAL_KEYPOINTS(R.string.user_center_optional_keypoint, new CellContentProvider() {
            @Override
            public String getContent() {
                UserInfo userInfo = UserLogic.getInstance().getUserInfo();
                // Sums the cached per-course counts over the sprint courses for the user's phase
                // and major. Example: courses 1, 2 and 3 with a cached map of {1: 4, 3: 2} give 6;
                // a course missing from the map adds nothing, and a null map leaves 0.
                Course[] courses =
                    CourseCache.getInstance().getSprintCourses(userInfo.getPhaseId(),
                            userInfo.getCurrentInfo().getMajor());
                Map<Integer, Integer> courseCountMap =
                    (Map<Integer, Integer>) new OptionalKeypointCountApi(userInfo.getPhaseId()).getCachedResult();
                int totalCount = 0;
                if (courseCountMap != null) {
                    for (Course course : courses) {
                        if (courseCountMap.containsKey(course.getId())) {
                            totalCount += courseCountMap.get(course.getId());
                        }
                    }
                }
                return UniApplication.getInstance().getString(
                    R.string.optional_keypoint_total_selected_count, totalCount);
            }
        }),

        ;

        /**
         * Label resource id; 0 for EXAM_YEAR, whose label addEntries picks instead.
         */
        int label;
        CellContentProvider provider;

        private SettingEntry(int labelResId, CellContentProvider provider) {
            this.label = labelResId;
            this.provider = provider;
        }

        static UserInfo getUserInfo() {
            return UserLogic.getInstance().getUserInfo();
        }
    }
}
