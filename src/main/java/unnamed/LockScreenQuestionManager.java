package unnamed;

import android.content.Context;
import android.content.Intent;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.lockscreen.LockScreenActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The queue of questions the lock screen asks: the suggestions saved for the user's phase, of the
 * subjects chosen for the lock screen, less those already done there, behind the eligible
 * questions just met in exercises. The head of the queue is the current question.
 */
public final class LockScreenQuestionManager {
    private static LockScreenQuestionManager instance;
    private final List<QuestionWithSolution> questions = new ArrayList<QuestionWithSolution>();
    private final List<QuestionWithSolution> pending = new ArrayList<QuestionWithSolution>();
    /**
     * Once set, this stays true, so later calls rebuild only when forced.
     */
    private boolean loaded;

    public static synchronized LockScreenQuestionManager getInstance() {
        if (instance == null) {
            instance = new LockScreenQuestionManager();
        }
        return instance;
    }

    /** Builds the queue once; force builds it again (new suggestions or subjects). */
    public synchronized void loadQuestions(boolean force) {
        // When logged out, nothing is built and loaded stays false, so the next call tries again.
        if ((loaded && !force) || !UserLogic.isLoggedIn()) {
            return;
        }
        int phaseId = UserLogic.getPhaseId4();
        // Read first: on first use this saves the statuses, which builds the queue once already.
        Boolean[] statuses = LockScreenLogic.getSubjectStatuses(phaseId);
        List<Subject> subjects = SubjectManager.getSubjectsByPhase(phaseId);
        // This is a fresh set from storage. Adding the queued ids to it means a question is never
        // queued twice, whether repeated in pending or also in the snapshot.
        Set<Integer> done = getDoneIds(phaseId);
        questions.clear();
        for (QuestionWithSolution question : pending) {
            // add returns false for an id that is already done or already queued, so such pending
            // questions are skipped.
            if (done.add(question.getId())) {
                questions.add(question);
            }
        }
        String json = LockScreenLogic.getPhaseSnapshot(phaseId);
        if (StringUtils.isNotBlank(json)) {
            Map<Integer, QuestionWithSolution[]> bySubject = JsonUtil.fromJsonMap(json,
                    new TypeToken<Map<Integer, QuestionWithSolution[]>>() {
                    });
            for (Map.Entry<Integer, QuestionWithSolution[]> entry : bySubject.entrySet()) {
                if (isSelected(entry.getKey(), subjects, statuses)) {
                    for (QuestionWithSolution question : entry.getValue()) {
                        // Null entries in a subject's array are skipped.
                        if (question != null && !done.contains(question.getId())) {
                            questions.add(question);
                        }
                    }
                }
            }
        }
        loaded = true;
    }

    /** Statuses that do not match the subject list in length leave every subject in. */
    private static boolean isSelected(int subjectId, List<Subject> subjects, Boolean[] statuses) {
        if (statuses == null || statuses.length != subjects.size()) {
            return true;
        }
        for (int i = 0; i < subjects.size(); i++) {
            if (subjects.get(i).getId() == subjectId) {
                // Each status is unboxed here, so every entry must be non-null.
                return statuses[i];
            }
        }
        // When the statuses do line up, a subject id missing from the phase's list is left out.
        return false;
    }

    private static Set<Integer> getDoneIds(int phaseId) {
        String json = LockScreenLogic.getPhaseRaw(phaseId);
        Set<Integer> ids = new HashSet<Integer>();
        if (StringUtils.isNotBlank(json)) {
            ids.addAll(JsonUtil.fromJsonList(json, new TypeToken<List<Integer>>() {
            }));
        }
        return ids;
    }

    /** A question just met in an exercise goes to the head of the queue. */
    public synchronized void addPendingQuestion(QuestionWithSolution question) {
        // Walks from the end so a removal does not shift the indexes still to visit; every copy
        // with the same id goes.
        for (int i = questions.size() - 1; i >= 0; i--) {
            if (questions.get(i).getId() == question.getId()) {
                questions.remove(i);
            }
        }
        questions.add(0, question);
        // Also kept in pending, so a forced rebuild puts it back at the head.
        pending.add(0, question);
    }

    public synchronized QuestionWithSolution getCurrentQuestion() {
        return questions.isEmpty() ? null : questions.get(0);
    }

    /** The current question is done: it is recorded as done for the phase and the next one comes up. */
    public synchronized void resetCurrent() {
        if (questions.isEmpty()) {
            return;
        }
        int phaseId = UserLogic.getPhaseId4();
        // The done list is read fresh from storage and written back whole, with the current id
        // added.
        Set<Integer> done = getDoneIds(phaseId);
        QuestionWithSolution current = questions.remove(0);
        // Only the first entry equal to the current question leaves pending.
        pending.remove(current);
        done.add(current.getId());
        LockScreenLogic.savePhaseJson(JsonUtil.toJsonList(new ArrayList<Integer>(done),
                new TypeToken<List<Integer>>() {
                }), phaseId);
    }

    /** Shows the lock screen question, when the lock screen is on and a question is waiting. */
    public void showLockScreen() {
        // Builds the queue on first use. This method is not synchronized, so the load and the read
        // each lock on their own.
        loadQuestions(false);
        if (LockScreenLogic.isEnabled() && getCurrentQuestion() != null) {
            Context context = UniApplication.getAppContext();
            Intent intent = new Intent(context, LockScreenActivity.class);
            // The application context is not an activity, and starting an activity from it
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
