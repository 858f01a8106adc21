/*
 * Looks up subjects, courses and user subjects, and works out which courses a user sees for a
 * subject. Each lookup calls SubjectListApi or ListUserSubjectApi synchronously and scans the
 * returned list in order; nothing is cached here. Course choice first narrows a subject's courses
 * to the user's current phase, then by sprint state, then by the user's major. When no sprint
 * state is stored, one is derived from the exam year and saved through setSprintState, which also
 * sends it to the server.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.practice.UserSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manage subject handling logic
 *
 */
public class SubjectManager extends UserScopedBase {
    private static SubjectManager instance;

    private SubjectManager(){

    }

    public static SubjectManager getInstance(){
        if (instance == null) {
            synchronized (SubjectManager.class) {
                if (instance == null) {
                    instance = new SubjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches the whole subject list on every call and returns the first subject whose id matches,
     * or null.
     */
    public static Subject findSubjectById(int subjectId) {
        List<Subject> subjectList = (List<Subject>) new SubjectListApi().syncCall(null);
        for (Subject subject : subjectList) {
            if (subject.getId() == subjectId) {
                return subject;
            }
        }
        return null;
    }

    /**
     * The id comes from a context that implements CountProvider; any other context gives -1. With
     * required set, a result of zero or less throws, so a plain context (-1) throws.
     */
    public static int getSubjectId(Context context, boolean required) {
        CountProvider lessonActivity = context instanceof CountProvider ?
                (CountProvider) context : null;
        int subjectId = lessonActivity != null ? lessonActivity.getCount() : -1;
        if (required && subjectId <= 0) {
            throw new IllegalArgumentException("subjectId should > 0");
        }
        return subjectId;
    }

    /**
     * Searches only the user subjects of the current phase, which is 0 when there is no user info.
     */
    public static UserSubject findUserSubjectById(int subjectId) {
        UserLogic.getInstance();
        int phase4 = UserLogic.getPhaseId4();
        List<UserSubject> userSubjectList = (List<UserSubject>) new ListUserSubjectApi(phase4).syncCall(null);
        for (UserSubject subject : userSubjectList) {
            if (subject.getId() == subjectId) {
                return subject;
            }
        }
        return null;
    }

    /**
     * The break adds each subject at most once, as soon as any of its courses has the phase. The
     * order follows the fetched list.
     */
    public static List<Subject> getSubjectsByPhase(int phaseId) {
        List<Subject> subjects = (List<Subject>) new SubjectListApi().syncCall(null);
        List<Subject> data = new ArrayList<Subject>();
        for (Subject subject : subjects) {
            for (Course course : subject.getCourses()) {
                if (course.getPhaseId() == phaseId) {
                    data.add(subject);
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Returns the subject that owns the first course with this id, or null.
     */
    public static Subject findSubjectByCourseId(int courseId) {
        List<Subject> subjectList = (List<Subject>) new SubjectListApi().syncCall(null);
        for (Subject subject : subjectList) {
            for (Course course : subject.getCourses()) {
                if (course.getId() == courseId) {
                    return subject;
                }
            }
        }
        return null;
    }

    // 返回列出用户勾选的科目
    public final List<Subject> buildSubjectList(final Map<Integer, Subject> subjectMap,
                                                final List<UserSubject> userSubjectList) {
        // Keeps only user subjects with STATUS_ON and maps each one through subjectMap. The result
        // is sorted by ascending subject id, whatever the input order.
        List<Subject> subjects = new ArrayList<Subject>();
        for (UserSubject userSubject : userSubjectList) {
            if (userSubject.getStatus() == UserSubject.STATUS_ON) {
                // An id missing from subjectMap is skipped, so the comparator below never sees null.
                Subject subject = subjectMap.get(userSubject.getId());
                if (subject != null) {
                    subjects.add(subject);
                }
            }
        }
        Collections.sort(subjects, new Comparator<Subject>() {
            @Override
            public int compare(Subject lhs, Subject rhs) {
                // A negative difference puts lhs first: for ids 3 and 7, 3 - 7 = -4, so 3 comes
                // first.
                return lhs.getId() - rhs.getId();
            }
        });
        return subjects;
    }

    /**
     * Indexes every fetched subject by id, then fetches the user subjects of the given phase and
     * hands both to buildSubjectList.
     */
    public final List<Subject> getUserSubjects(final int phase) {
        List<Subject> subjectList = (List<Subject>) new SubjectListApi().syncCall(null);
        Map<Integer, Subject> subjectMap = new HashMap<Integer, Subject>();
        for (Subject subject : subjectList) {
            subjectMap.put(subject.getId(), subject);
        }
        List<UserSubject> userSubjectList = (List<UserSubject>) new ListUserSubjectApi(phase).syncCall(null);
        return buildSubjectList(subjectMap, userSubjectList);
    }

    private static List<Course> getCurrentPhaseCourses(final Subject subject) {
        UserLogic.getInstance();
        // The current phase is 0 without user info, so in that case only courses with phase 0
        // match.
        return filterCoursesByPhase(UserLogic.getPhaseId4(), subject);
    }

    public static List<Course> getCoursesByPhase(int phaseId, int subjectId) {
        SubjectManager.getInstance();
        // Fetches the subject by id, then keeps its courses of the given phase.
        return filterCoursesByPhase(phaseId, SubjectManager.findSubjectById(subjectId));
    }

    /**
     * Keeps courses whose phase equals the given one, in the subject's course order. The result
     * can be empty.
     */
    private static List<Course> filterCoursesByPhase(final int phase, final Subject subject) {
        // 过滤出 phase 的课程
        final List<Course> phaseCourses = new ArrayList<Course>();
        for (Course course : subject.getCourses()) {
            if (course.getPhaseId() == phase) {
                phaseCourses.add(course);
            }
        }
        return phaseCourses;
    }

    /**
     * Passes SPRINT_INVALID so that the sprint state stored on the user subject decides.
     */
    public static SubjectCourses getSubjectSelection(final UserSubject userSubject) {
        return resolveSubjectSelection(userSubject, UserSubject.SPRINT_INVALID);
    }

    public static SubjectCourses resolveSubjectSelection(final UserSubject userSubject, int sprint) {
        // The subject is fetched fresh on each call, then its courses are narrowed to the current
        // phase.
        final Subject subject = findSubjectById(userSubject.getId());
        boolean filtered = false;
        List<Course> courses = new ArrayList<Course>();

        UserLogic.getInstance();
        final UserInfo userInfo = UserLogic.getUserInfo();

        final List<Course> phaseCourses = getCurrentPhaseCourses(subject);
        // 考虑简单情形, 如果只有一个可用的课程
        if (phaseCourses.size() == 1) {
            // With exactly one course in the phase, sprint and major are not applied and the flag
            // stays false.
            return new SubjectCourses(subject, false, phaseCourses);
        }

        // 如果直接传进来了 sprint, 采用传进来的数据, 否则采用缓存在本地的数据
        if (sprint == UserSubject.SPRINT_INVALID) {
            if (userSubject.getSprint() == UserSubject.SPRINT_INVALID) {
                // 对于冲刺按钮特殊处理
                // 如果用户的考试年份与列表的第一项相同, 需要默认打开冲刺
                List<Integer> days = ExamPhaseHelper.getPhaseDays();

                // With no phase days or no user info, the state is SPRINT_OFF. setSprintState
                // stores the choice on the user subject and sends it, so the next call finds it
                // already set.
                if (days != null) {
                    UserLogic.getInstance();
                    final UserInfo u = UserLogic.getUserInfo();
                    if (u != null && u.getCurrentInfo().getExamYear() == days.get(0)) {
                        setSprintState(userSubject, UserSubject.SPRINT_ON);
                    } else {
                        setSprintState(userSubject, UserSubject.SPRINT_OFF);
                    }
                } else {
                    setSprintState(userSubject, UserSubject.SPRINT_OFF);
                }
            }

            // 开关默认状态采用缓存的值
            sprint = userSubject.getSprint();
        }

        List<Course> sprintCourses = new ArrayList<Course>();

        // 从当前的课程中找出符合 Sprint 的状态, 如果 Sprint 打开, 会找到冲刺的课程, 否则找到非冲刺的课程
        for (Course course : phaseCourses) {
            // If sprint is neither SPRINT_ON nor SPRINT_OFF, no course matches.
            boolean isSprintCourse = (course.isSprint() && sprint == UserSubject.SPRINT_ON) ||
                    (!course.isSprint() && sprint == UserSubject.SPRINT_OFF) ;
            if (isSprintCourse) {
                sprintCourses.add(course);
            }
        }

        // filtered is set in both branches here; it is false only on the single-course return
        // above.
        if (sprintCourses.size() <= 1) {
            // 此时包含0个或1个课程
            courses = sprintCourses;
            filtered = true;
        } else {
            // 此时有多个课程, 需要过滤一下
            // 对于用户的方向之后, 只显示用户的方向的课程, 否则显示所有有效的课程
            int major = userInfo != null ? userInfo.getCurrentInfo().getMajor() : 0;
            for (Course course : sprintCourses) {
                // Major 0 on either side matches everything. A user of major 2 keeps courses of
                // major 0 and 2 but drops major 3. A user with no info counts as major 0 and keeps
                // every course.
                if ( (major == 0 || course.getMajor() == 0) || major == course.getMajor()) {
                    courses.add(course);
                }
            }
            filtered = true;
        }

        return new SubjectCourses(subject, filtered, courses);
    }

    public static void setSprintState(final UserSubject userSubject, final int sprint) {
        // An unchanged value returns early, so no request is sent. Otherwise the user subject is
        // updated before the server call.
        if (userSubject.getSprint() == sprint) {
            return;
        }

        userSubject.setSprint(sprint);

        // save user config
        final UserInfo userInfo = SessionUserStore.getInstance().getUserInfo();
        // The phase comes from the session store's user info, which must be present here.
        final int phaseId = userInfo.getPhaseId();

        new ChangeUserSubjectSprintApi(phaseId, userSubject.getId(), sprint)
                .call((LoadingController) null);
    }
}
