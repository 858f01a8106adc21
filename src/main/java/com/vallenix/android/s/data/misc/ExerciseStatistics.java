/*
 * Keeps per-subject answer and correct counts for each day and each week, as one array of units
 * per date int. Reads go through a day cache or a week cache and fall back to the current user's
 * statistics table. Only non-null results are cached. addAnswerCount finds the course's subject,
 * walks back from today to Monday, and adds the counts to both the day entry and the week entry,
 * saving each to its table. Every instance method synchronizes on the singleton.
 */
package com.vallenix.android.s.data.misc;

import android.util.SparseArray;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.s.data.Subject;

import unnamed.DateUtils;
import unnamed.DbTables;
import unnamed.SubjectManager;
import unnamed.UserCache;
import unnamed.UserLogic;

/**
 * Answer counts per subject for each day and each week (keyed by the week's Monday), kept in the
 * day and week statistics tables of the current user with a memory cache in front.
 */
public class ExerciseStatistics {

    private static ExerciseStatistics instance;

    /**
     * Keyed by the date int alone, with no user id; clear drops every cached array.
     */
    private final SparseArray<SubjectStatisticsForOneUnit[]> dayCache = new SparseArray<SubjectStatisticsForOneUnit[]>();
    private final SparseArray<SubjectStatisticsForOneUnit[]> weekCache = new SparseArray<SubjectStatisticsForOneUnit[]>();

    public static synchronized ExerciseStatistics getInstance() {
        if (instance == null) {
            instance = new ExerciseStatistics();
        }
        return instance;
    }

    /**
     * Null when nothing is stored for that day or week.
     */
    public synchronized SubjectStatisticsForOneUnit[] getStatistics(int date, Boolean isDay) {
        SparseArray<SubjectStatisticsForOneUnit[]> cache = isDay ? dayCache : weekCache;
        SubjectStatisticsForOneUnit[] units = cache.get(date);
        if (units == null) {
            // On a cache miss the table for the current user is read.
            units = DbTables.getStatisticsTable(isDay).getStatistics(UserLogic.getUserIdOrZero(), date);
            // Only non-null results are cached, so a date with nothing stored goes back to the
            // table on every call.
            if (units != null) {
                cache.put(date, units);
            }
        }
        return units;
    }

    public synchronized void setStatisticsForDate(int date, SubjectStatisticsForOneUnit[] units, boolean isDay,
                                                  boolean save) {
        (isDay ? dayCache : weekCache).put(date, units);
        if (save) {
            DbTables.getStatisticsTable(isDay).saveStatistics(UserLogic.getUserIdOrZero(), date, units);
        }
    }

    public synchronized void clear() {
        dayCache.clear();
        weekCache.clear();
    }

    /**
     * Answers given today over all subjects, or -1 when today has no statistics yet.
     */
    public static int getTodayAnswerCount() {
        SubjectStatisticsForOneUnit[] units = getInstance().getStatistics(today(), true);
        if (units == null) {
            return -1;
        }
        // The answer counts of all units are summed. An empty stored array gives 0, while a
        // missing one gives -1.
        int count = 0;
        for (SubjectStatisticsForOneUnit unit : units) {
            count += unit.answerCount;
        }
        return count;
    }

    /**
     * Adds answers of a course to its subject's counts for today and for this week.
     */
    public static void addAnswerCount(int courseId, int answerCount, int correctCount) {
        Subject subject = SubjectManager.findSubjectByCourseId(courseId);
        if (subject == null) {
            return;
        }
        int today = today();
        int monday = today;
        // Steps back one day at a time. On a Monday the loop never runs; on a Sunday it runs six
        // times.
        while (!DateUtils.isMonday(monday)) {
            monday = DateUtils.minusDays(monday, 1);
        }
        getInstance().add(today, true, subject, answerCount, correctCount);
        getInstance().add(monday, false, subject, answerCount, correctCount);
    }

    private synchronized void add(int date, boolean isDay, Subject subject, int answerCount, int correctCount) {
        // Calling the synchronized getStatistics from here is allowed because Java monitors are
        // reentrant on the same instance.
        SubjectStatisticsForOneUnit[] units = getStatistics(date, isDay);
        SubjectStatisticsForOneUnit unit = null;
        // The scan has no break, so if a subject id appears twice the last match is the one used.
        for (int i = 0; units != null && i < units.length; i++) {
            if (units[i].subjectId == subject.getId()) {
                unit = units[i];
            }
        }
        // A subject with no unit gets a zero unit appended to a copy one slot longer. Example: a
        // 2-unit array without the subject becomes 3 units, with the new unit at index 2.
        if (unit == null) {
            unit = generateCourseStatisticsForOneUnit(subject, 0, 0);
            int length = units == null ? 0 : units.length;
            SubjectStatisticsForOneUnit[] grown = new SubjectStatisticsForOneUnit[length + 1];
            if (units != null) {
                System.arraycopy(units, 0, grown, 0, length);
            }
            grown[length] = unit;
            units = grown;
        }
        // The unit is changed in place, so the cached array already holds the new counts before it
        // is saved.
        unit.answerCount += answerCount;
        unit.correctCount += correctCount;
        setStatisticsForDate(date, units, isDay, true);
    }

    public static SubjectStatisticsForOneUnit generateCourseStatisticsForOneUnit(Subject subject, int answerCount,
                                                                                 int correctCount) {
        SubjectStatisticsForOneUnit unit = new SubjectStatisticsForOneUnit();
        // With a null subject the unit keeps subjectId 0 and a null name.
        if (subject != null) {
            unit.subjectId = subject.getId();
            unit.subjectName = subject.getName();
        }
        unit.answerCount = answerCount;
        unit.correctCount = correctCount;
        return unit;
    }

    private static int today() {
        // The user cache's current time is turned into the same date int form that is used as the
        // cache key.
        return DateUtils.toDate(UserCache.getInstance().getCurrentTime());
    }

    /**
     * Counts of one subject in one day or week.
     */
    public static class SubjectStatisticsForOneUnit extends BaseData {
        private int subjectId;
        private String subjectName;
        private int answerCount;
        private int correctCount;

        public int getSubjectId() {
            return subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public int getCorrectCount() {
            return correctCount;
        }
    }
}
