/*
 * Updates local caches after exercise submits and incremental updates, question collection and
 * note changes. onExerciseUpdated keeps the exercise history for n in step. For a submit it also
 * stores the answered questions' user answers. It then feeds the correct and wrong question ids,
 * grouped by subject, into the marked-question lists, per-course answer statistics, the lock
 * screen and the keypoint solution cache. When no history is cached, a full history request runs;
 * on success it drops cached user answers for exercises whose id and status changed, sparing
 * just-answered questions. Collection and note changes update the same marked-question and
 * keypoint caches for one question.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.vallenix.android.gaozhong.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.gaozhong.data.exercise.AnswerReport;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.data.exercise.ExerciseInfo;
import com.vallenix.android.s.data.misc.ExerciseStatistics;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.Note;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class ExerciseSyncHelper {
    /**
     * o must be an ExerciseReport when the request is an ExerciseSubmitRequest. With no cached
     * history, a full reload runs, but only for the user's current phase. Otherwise, when the
     * request's history flag (shouldUpdateHistory, or isRetry for a submit) is set, the exercise
     * moves to the front of the history, replacing any old entry with the same id.
     */
    public static void onExerciseUpdated(final int n, final MarkedQuestionRequest markedQuestionRequest, final Object o) {
        final ExerciseHistoryApi exerciseHistoryApi = new ExerciseHistoryApi(n);
        // A null history means nothing is cached for n yet; this decides between the full reload
        // and the in-place update below.
        final List<ExerciseInfo> list = (List) exerciseHistoryApi.getHistory();
        final HashSet<Integer> set = new HashSet<Integer>();
        // Stays an empty set unless a submit supplies the answered ids, so for other requests no
        // question is spared when answers are dropped.
        Set<Integer> answeredIds = set;
        Object o2 = null;
        boolean b;
        if (markedQuestionRequest instanceof IncrUpdateExerciseApi) {
            o2 = ((IncrUpdateExerciseApi) markedQuestionRequest).getExercise();
            ((Exercise) o2).setStatus(0);
            b = ((IncrUpdateExerciseApi) markedQuestionRequest).shouldUpdateHistory();
        } else if (markedQuestionRequest instanceof ExerciseSubmitRequest) {
            o2 = ((ExerciseSubmitRequest) markedQuestionRequest).exercise;
            b = ((ExerciseSubmitRequest) markedQuestionRequest).isRetry;
            // Report values are copied into the exercise before the ExerciseInfo below is built
            // from it, so the history entry shows the report's correct count and creation time.
            final ExerciseReport exerciseReport = (ExerciseReport) o;
            ((Exercise) o2).setCorrectCount(exerciseReport.getCorrectCount());
            ((Exercise) o2).setUpdatedTime(exerciseReport.getCreatedTime());
            cacheReportQuestions(n, exerciseReport);
            answeredIds = collectAnsweredQuestionIds((Exercise) o2, exerciseReport);
        } else {
            b = false;
        }
        // With no cached history the full reload starts only when n is the user's current phase,
        // and other phases are left alone; a cached history whose flag is unset, or with no
        // exercise, is not changed.
        if (list == null) {
            LogUtils.logTag("cache@local");
            if (n == UserLogic.getInstance().getPhaseId4()) {
                cacheExerciseInfos(null, answeredIds);
            }
        } else if (o2 != null && b) {
            LogUtils.logTag("cache@local");
            // Linear search for an entry with the same exercise id; -1 marks none found.
            int n2 = 0;
            while (true) {
                if (n2 >= list.size()) {
                    n2 = -1;
                    break;
                }
                if (list.get(n2).getId() == ((Exercise) o2).getId()) {
                    break;
                }
                ++n2;
            }
            if (n2 >= 0) {
                list.remove(n2);
            }
            // The old entry is removed before the new one is inserted at index 0, so each exercise
            // appears once: history [7, 3, 9] updated with 3 becomes [3, 7, 9].
            list.add(0, new ExerciseInfo(markedQuestionRequest.getWidth(), (Exercise) o2));
            // Keep at most the 15 most recent entries
            List<ExerciseInfo> history;
            if (list.size() > 15) {
                // subList is a view backed by list, so nothing is copied; with 16 entries, the
                // oldest one at index 15 is left out of the saved history.
                history = list.subList(0, 15);
            } else {
                history = list;
            }
            exerciseHistoryApi.saveHistory(history);
            return;
        }
    }

    /**
     * Splits the report's answers into correct and wrong question ids; answers that are neither
     * are ignored.
     */
    private static void cacheReportQuestions(final int n, final ExerciseReport exerciseReport) {
        final List<Integer> list = new LinkedList<Integer>();
        final List<Integer> list2 = new LinkedList<Integer>();
        AnswerReport[] answers;
        for (int length = (answers = exerciseReport.getAnswers()).length, i = 0; i < length; ++i) {
            final AnswerReport answerReport = answers[i];
            if (answerReport.isCorrect()) {
                list.add(answerReport.getQuestionId());
            } else if (answerReport.isWrong()) {
                list2.add(answerReport.getQuestionId());
            }
        }
        // Only the wrong ids are reordered, by id modulo 256: 300 gives 44 and 10 gives 10, so 10
        // comes before 300, and ids with equal remainders keep their order because
        // Collections.sort is stable.
        Collections.sort(list2, new Comparator<Object>() {
            @Override
            public int compare(final Object o, final Object o2) {
                return (int) (((Integer)o).intValue() % 256) - ((int) (((Integer)o2).intValue() % 256));
            }
        });
        updateMarkedQuestions(n, list, list2);
    }

    /**
     * list is the previously known history to compare against, and set holds question ids whose
     * cached answers must be kept; onExerciseUpdated passes a null list.
     */
    public static void cacheExerciseInfos(final List<ExerciseInfo> list, final Set<Integer> set) {
        // Both cache hooks return null in this subclass; all extra work happens in onSuccess on
        // the fetched history.
        new ExerciseHistoryApi(0L) {
            @Override
            public Object getCachedResult() {
                return null;
            }

            @Override
            public List<ExerciseInfo> getHistory() {
                return null;
            }

            @Override
            protected void onSuccess(Object rawResult) { final List<ExerciseInfo> result = (List<ExerciseInfo>) rawResult;
                // The base handling runs first with the same result, before the extra processing.
                super.onSuccess(result);
                if (!CollectionUtils.isEmpty((Collection) list)) {
                    for (final ExerciseInfo exerciseInfo : result) {
                        boolean b = false;
                        final Iterator<ExerciseInfo> iterator2 = list.iterator();
                        boolean b2;
                        while (true) {
                            b2 = b;
                            if (!iterator2.hasNext()) {
                                break;
                            }
                            final ExerciseInfo exerciseInfo2 = iterator2.next();
                            // An entry counts as unchanged only when one entry in list has both
                            // the same id and the same status.
                            if (exerciseInfo2.getId() == exerciseInfo.getId() && exerciseInfo2.getStatus() == exerciseInfo.getStatus()) {
                                b2 = true;
                                break;
                            }
                        }
                        if (!b2) {
                            // Only changed or new entries that have a local exercise copy lose
                            // cached answers; exercises with no local copy are skipped.
                            final Exercise exerciseFromLocal = ExerciseManager.getInstance().getExerciseFromLocal(exerciseInfo.getCourseId(), exerciseInfo.getId());
                            if (exerciseFromLocal != null) {
                                int[] questionIds;
                                // With an empty set every sheet question is dropped; otherwise ids
                                // in set are kept, so sheet [4, 5, 6] with set {5} drops answers
                                // for 4 and 6.
                                if (CollectionUtils.isEmpty((Collection) set)) {
                                    questionIds = exerciseFromLocal.getSheet().getQuestionIds();
                                } else {
                                    final LinkedList<Integer> remaining = new LinkedList<Integer>();
                                    int[] questionIds2;
                                    for (int length = (questionIds2 = exerciseFromLocal.getSheet().getQuestionIds()).length, i = 0; i < length; ++i) {
                                        final int n = questionIds2[i];
                                        if (!set.contains(n)) {
                                            remaining.add(n);
                                        }
                                    }
                                    questionIds = new int[remaining.size()];
                                    for (int j = 0; j < remaining.size(); ++j) {
                                        questionIds[j] = remaining.get(j);
                                    }
                                }
                                QuestionCache.dropUserAnswers(questionIds);
                            }
                        }
                    }
                }
                // The fetched history is saved whether or not any answers were dropped.
                this.saveHistory(result);
            }
        }.call(null);
    }

    /**
     * Copies the exercise's user answer for each correct or wrong report entry, saves those copies
     * to QuestionCache and returns their question ids. Report entries without a matching user
     * answer are left out of both the save and the result.
     */
    private static Set<Integer> collectAnsweredQuestionIds(final Exercise exercise, final ExerciseReport exerciseReport) {
        final AnswerReport[] answers = exerciseReport.getAnswers();
        final ArrayList<UserAnswer> list = new ArrayList<UserAnswer>();
        AnswerReport[] array;
        for (int length = (array = answers).length, i = 0; i < length; ++i) {
            final AnswerReport answerReport = array[i];
            if (answerReport.isCorrect() || answerReport.isWrong()) {
                final UserAnswer userAnswer = findUserAnswer(exercise, answerReport.getQuestionId());
                if (userAnswer != null) {
                    list.add(userAnswer);
                }
            }
        }
        QuestionCache.saveUserAnswers(list);
        final HashSet<Integer> set = new HashSet<Integer>();
        final Iterator<UserAnswer> iterator2 = list.iterator();
        while (iterator2.hasNext()) {
            set.add(iterator2.next().getQuestionId());
        }
        return set;
    }

    /**
     * Scans the exercise's answer map values for the question id and returns a copy made with the
     * UserAnswer copy constructor, or null when none matches.
     */
    private static UserAnswer findUserAnswer(final Exercise exercise, final int n) {
        UserAnswer userAnswer = null;
        final Iterator<UserAnswer> iterator = exercise.getUserAnswers().values().iterator();
        while (iterator.hasNext()) {
            final UserAnswer userAnswer2 = iterator.next();
            if (userAnswer2.getQuestionId() == n) {
                userAnswer = new UserAnswer(userAnswer2);
                break;
            }
        }
        return userAnswer;
    }

    /**
     * list holds correct and list2 wrong question ids. Solutions are grouped by subject through a
     * shared course-to-subject map, and answer statistics are updated per course. Then, once per
     * subject, the prefs are cleared, wrong questions go to the lock screen, and the WRONG marked
     * list and the keypoint cache receive the wrong and correct arrays.
     */
    private static void updateMarkedQuestions(final int n, final List<Integer> list, final List<Integer> list2) {
        final QuestionWithSolution[] solutionsByIds = DbTables.getKeypointTable().getSolutions(list);
        final QuestionWithSolution[] solutionsByIds2 = DbTables.getKeypointTable().getSolutions(list2);
        // Shared by both grouping calls so each course's subject is looked up once, whichever list
        // it first appears in.
        final SparseIntArray sparseIntArray = new SparseIntArray();
        final SparseArray<List<QuestionWithSolution>> sparseArray = new SparseArray<List<QuestionWithSolution>>();
        final SparseArray<List<QuestionWithSolution>> sparseArray2 = new SparseArray<List<QuestionWithSolution>>();
        groupSolutionsByCourse(solutionsByIds, sparseIntArray, sparseArray);
        groupSolutionsByCourse(solutionsByIds2, sparseIntArray, sparseArray2);
        MarkedQuestionLogic.markPhaseDirty(n);
        final HashSet<Integer> handledSubjects = new HashSet<Integer>();
        for (int i = 0; i < sparseIntArray.size(); ++i) {
            final int valueAt = sparseIntArray.valueAt(i);
            final List<QuestionWithSolution> list3 = sparseArray.get(valueAt);
            final List<QuestionWithSolution> list4 = sparseArray2.get(valueAt);
            int size = countForCourse(list4, sparseIntArray.keyAt(i));
            int size2 = countForCourse(list3, sparseIntArray.keyAt(i));
            // Counts are taken per course from the subject-wide lists: a course with 2 wrong and 3
            // correct solutions gets addAnswerCount(course, 5, 3).
            ExerciseStatistics.addAnswerCount(sparseIntArray.keyAt(i), size + size2, size2);
            // Several courses can map to one subject; the subject-level updates below run only for
            // the first of them.
            if (!handledSubjects.add(valueAt)) {
                continue;
            }
            MarkedQuestionLogic.clearPrefs(n, valueAt, 0);
            if (!CollectionUtils.isEmpty((Collection<?>) list4)) {
                final Iterator<QuestionWithSolution> iterator2 = list4.iterator();
                while (iterator2.hasNext()) {
                    LockScreenLogic.addQuestionIfEligible(valueAt, iterator2.next());
                }
            }

            final QuestionWithSolution[] array;
            // Empty or missing lists become null arrays, so the callees get null rather than a
            // zero-length array for a side with no questions.
            if (CollectionUtils.isEmpty((Collection<?>) list4)) {
                array = null;
            } else {
                array = list4.toArray(new QuestionWithSolution[0]);
            }
            QuestionWithSolution[] array2;
            if (CollectionUtils.isEmpty((Collection<?>) list3)) {
                array2 = null;
            } else {
                array2 = list3.toArray(new QuestionWithSolution[0]);
            }
            MarkedQuestionLogic.updateQuestions(n, valueAt, array, array2, 0, MarkedQuestionBaseItem.FilterType.WRONG);

            final QuestionWithSolution[] array3;
            if (CollectionUtils.isEmpty((Collection<?>) list4)) {
                array3 = null;
            } else {
                array3 = list4.toArray(new QuestionWithSolution[0]);
            }
            QuestionWithSolution[] array4;
            if (CollectionUtils.isEmpty((Collection<?>) list3)) {
                array4 = null;
            } else {
                array4 = list3.toArray(new QuestionWithSolution[0]);
            }
            // Same wrong-then-correct argument order as the updateQuestions call above.
            QKeypointCache.saveSolutions(n, valueAt, array3, array4);
        }
    }

    /**
     * A null list, meaning the subject had no solutions of that kind, counts as 0.
     */
    private static int countForCourse(final List<QuestionWithSolution> list, final int courseId) {
        int count = 0;
        if (list != null) {
            for (final QuestionWithSolution questionWithSolution : list) {
                if (questionWithSolution.getCourseId() == courseId) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * Null entries are skipped; sparseIntArray receives a course-to-subject mapping and
     * sparseArray the solutions grouped by subject id.
     */
    private static void groupSolutionsByCourse(final QuestionWithSolution[] array, final SparseIntArray sparseIntArray, final SparseArray<List<QuestionWithSolution>> sparseArray) {
        QuestionWithSolution[] array2;
        for (int length = (array2 = array).length, i = 0; i < length; ++i) {
            final QuestionWithSolution questionWithSolution = array2[i];
            if (questionWithSolution != null) {
                final int courseId = questionWithSolution.getCourseId();
                int id;
                // SparseIntArray.get returns 0 for a missing key, so 0 is treated as a course not
                // yet mapped and triggers the subject lookup.
                if ((id = sparseIntArray.get(courseId)) == 0) {
                    id = SubjectManager.getInstance().findSubjectByCourseId(courseId).getId();
                    sparseIntArray.put(courseId, id);
                }
                List<QuestionWithSolution> list;
                if ((list = sparseArray.get(id)) == null) {
                    list = new ArrayList<QuestionWithSolution>();
                    sparseArray.put(id, list);
                }
                list.add(questionWithSolution);
            }
        }
    }

    /**
     * n2 is a question id; nothing happens when no solution is stored for it, and b is passed
     * through to both the COLLECT marked list and the keypoint cache.
     */
    public static void onQuestionCollected(final int n, final int n2, final boolean b) {
        final QuestionWithSolution solutionById = DbTables.getKeypointTable().getSolution(n2);
        if (solutionById != null) {
            final int id = SubjectManager.getInstance().findSubjectByCourseId(solutionById.getCourseId()).getId();
            MarkedQuestionLogic.markPhaseDirty(n);
            MarkedQuestionLogic.clearPrefs(n, id, 0);
            MarkedQuestionLogic.updateQuestion(n, id, solutionById, 0, MarkedQuestionBaseItem.FilterType.COLLECT, b);
            QKeypointCache.saveSolution(n, id, solutionById, b);
        }
    }

    /**
     * Ignores anything that is not a Note and questions with no stored solution; the note's own id
     * is passed as the item id, where onQuestionCollected passes 0.
     */
    public static void onNoteChanged(final int n, final Object o, final boolean b) {
        if (o instanceof Note) {
            final Note note = (Note) o;
            final QuestionWithSolution solutionById = DbTables.getKeypointTable().getSolution(note.getQuestionId());
            if (solutionById != null) {
                final int id = SubjectManager.getInstance().findSubjectByCourseId(solutionById.getCourseId()).getId();
                MarkedQuestionLogic.markPhaseDirty(n);
                MarkedQuestionLogic.clearPrefs(n, id, 0);
                MarkedQuestionLogic.updateQuestion(n, id, solutionById, note.getId(), MarkedQuestionBaseItem.FilterType.NOTE, b);
                QKeypointCache.saveSolution(n, id, solutionById, b);
            }
        }
    }
}
