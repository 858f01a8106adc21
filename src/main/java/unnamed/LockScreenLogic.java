/*
 * Static entry points for the lock-screen question feature, backed by LockScreenPrefs and
 * LockScreenQuestionManager. It decides whether the feature is on, keeps on/off flags for each
 * subject of a phase, and filters questions that may appear on the lock screen. It also keeps a
 * capped, most-recent-first list of answered questions. fetchSolutions loads question ids and
 * their solutions in the background, stores them per phase with a sync time, and asks the manager
 * to reload. Saving subject flags triggers the same reload.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.RichOptionAccessory;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.data.Subject;
import com.vallenix.android.s.data.practice.UserSubject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LockScreenLogic {

    /**
     * Cap on the list kept by addRecentSolution.
     */
    private static int maxRecentSolutions = 50;
    /**
     * On API 11 and above, fetches run on this cached pool, so they can run at once and don't wait
     * behind other AsyncTasks.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The lock screen counts as enabled only while logged in and while the stored switch flag is
     * false. setSwitchOn writes that same flag, so passing true turns the feature off.
     */
    public static boolean isEnabled() {
        return UserLogic.getInstance().isLoggedIn() && !LockScreenPrefs.getInstance().isSwitchOn();
    }

    public static void setSwitchOn(boolean flag) {
        LockScreenPrefs.getInstance().setSwitchOn(flag);
    }

    /**
     * Returns one flag per subject of the phase, in the order SubjectManager lists them. A stored
     * JSON selection is used as is; otherwise the flags are built from the user subjects that
     * ListUserSubjectApi returns.
     */
    public static Boolean[] getSubjectStatuses(int phaseId) {
        Boolean[] subjectStatuses;
        String subjectSelection = LockScreenPrefs.getInstance().getSubjectSelection(phaseId);
        if (subjectSelection != null) {
            subjectStatuses = (Boolean[]) JsonUtil.fromJsonNoCheck(subjectSelection, Boolean[].class);
        } else {
            List<Subject> phaseSubjects = SubjectManager.getInstance().getSubjectsByPhase(phaseId);
            List<UserSubject> statuses = (List<UserSubject>) new ListUserSubjectApi(phaseId).syncCall(null);
            Map<Integer, Integer> userSubjectMap = new HashMap<Integer, Integer>();
            for (UserSubject userSubject : statuses) {
                userSubjectMap.put(userSubject.getId(), userSubject.getStatus());
            }
            subjectStatuses = new Boolean[phaseSubjects.size()];
            int i = 0;
            while (true) {
                if (i >= phaseSubjects.size()) {
                    break;
                }
                subjectStatuses[i] = false;
                // A subject is on only when the server lists it with STATUS_ON; a subject the
                // server leaves out stays false.
                if (userSubjectMap.containsKey(phaseSubjects.get(i).getId())
                        && userSubjectMap.get(phaseSubjects.get(i).getId()).intValue() == UserSubject.STATUS_ON) {
                    subjectStatuses[i] = true;
                }
                i++;
            }

            // Saving caches the result for later calls and also makes the manager reload its
            // questions.
            saveSubjectStatuses(subjectStatuses, phaseId);
        }
        return subjectStatuses;
    }

    public static void saveSubjectStatuses(Boolean[] statuses, int phaseId) {
        LockScreenPrefs.getInstance().saveSubjectSelection(JsonUtil.toJsonObject(statuses), phaseId);
        // Any change of subject flags forces the manager to reload, with its flag set to true.
        LockScreenQuestionManager.getInstance().loadQuestions(true);
    }

    /**
     * This accessor and the three below pass the phase id straight to LockScreenPrefs: the stored
     * questions JSON, the last sync time, and the ids of questions already shown.
     */
    public static String getPhaseSnapshot(int phaseId) {
        return LockScreenPrefs.getInstance().getQuestions(phaseId);
    }

    public static long getPhaseTime(int phaseId) {
        return LockScreenPrefs.getInstance().getSyncTime(phaseId);
    }

    public static String getPhaseRaw(int phaseId) {
        return LockScreenPrefs.getInstance().getShowedQuestionIds(phaseId);
    }

    public static void savePhaseJson(String json, int phaseId) {
        LockScreenPrefs.getInstance().saveShowedQuestionIds(json, phaseId);
    }

    /**
     * Moves the solution to the front of the stored list and drops any older entry with the same
     * id. A full list of 50 plus a new id grows to 51 and the last entry is cut; re-adding an id
     * already present keeps the size unchanged.
     */
    public static void addRecentSolution(QuestionWithSolution solution) {
        List<QuestionWithSolution> existing = LockScreenPrefs.getInstance().getRecord();
        if (existing == null) {
            existing = new ArrayList<QuestionWithSolution>();
        }

        List<QuestionWithSolution> filtered = new ArrayList<QuestionWithSolution>();
        for (QuestionWithSolution q : existing) {
            if (q.getId() != solution.getId()) {
                filtered.add(q);
            }
        }

        filtered.add(0, solution);
        List<QuestionWithSolution> trimmed = filtered.size() > maxRecentSolutions
                ? filtered.subList(0, maxRecentSolutions) : filtered;
        LockScreenPrefs.getInstance().saveRecord(trimmed);
    }

    public static List<QuestionWithSolution> getRecentSolutions() {
        return LockScreenPrefs.getInstance().getRecord();
    }

    /**
     * Null text fails, and so does text with [img or [tex markup or with 300 or more characters.
     */
    private static boolean isPlainText(String text) {
        return text != null && !text.contains("[img") && !text.contains("[tex") && text.length() < 300;
    }

    /**
     * Queues the question in the manager when its shape passes, the feature is on, and its subject
     * is switched on for the user's phase.
     */
    public static void addQuestionIfEligible(int subjectId, QuestionWithSolution question) {
        // Only short single-choice questions without material, images or formulas qualify
        boolean eligibleType = question.getId() != 0
                && question.getType() == 1
                && question.getMaterial() == null;
        boolean eligibleContent = false;

        if (eligibleType && isPlainText(question.getContent())) {
            Accessory[] accessories = AccessoryUtils.getAccessoriesForQuestion(question);
            // A missing or empty accessory list leaves the question ineligible.
            if (!ArrayUtils.isEmpty(accessories)) {
                eligibleContent = true;
                for (Accessory accessory : accessories) {
                    String[] options;
                    if (accessory instanceof OptionAccessory) {
                        options = ((OptionAccessory) accessory).getOptions();
                    } else {
                        // Any accessory other than an option list disqualifies the question.
                        if (!(accessory instanceof RichOptionAccessory)) {
                            eligibleContent = false;
                            break;
                        }
                        options = ((RichOptionAccessory) accessory).getOptions();
                    }
                    for (String option : options) {
                        if (!isPlainText(option)) {
                            eligibleContent = false;
                            break;
                        }
                    }
                    // The inner break only leaves the option loop, and this check stops the
                    // accessory loop as well.
                    if (!eligibleContent) {
                        break;
                    }
                }
            }
        }

        if (eligibleContent && isEnabled()) {
            List<Subject> subjects = SubjectManager.getInstance().getSubjectsByPhase(UserLogic.getInstance().getUserInfo().getPhaseId());
            // When no flags are stored yet, this builds and saves them, which also reloads the
            // manager.
            Boolean[] statuses = getSubjectStatuses(UserLogic.getInstance().getUserInfo().getPhaseId());
            boolean allow = false;
            // When the counts differ the flags can't be matched to subjects by index, so the
            // question is allowed.
            if (statuses.length != subjects.size()) {
                allow = true;
            } else {
                // A subject id missing from the phase's list leaves allow false.
                for (int i = 0; i < subjects.size(); i++) {
                    if (subjects.get(i).getId() != subjectId) {
                        continue;
                    }
                    allow = statuses[i];
                    break;
                }
            }
            if (allow) {
                LockScreenQuestionManager.getInstance().addPendingQuestion(question);
            }
        }
    }

    /**
     * Clears the manager's current question; the fragment calls this before recording an answered
     * or viewed question.
     */
    public static void reset() {
        LockScreenQuestionManager.getInstance().resetCurrent();
    }

    /**
     * force skips the isEnabled check, but the background load still fails when logged out or
     * offline.
     */
    public static void fetchSolutions(boolean force) {
        if (force || isEnabled()) {
            // The phase used to store the results is read here, before the task runs; the request
            // itself takes its phase from the user info.
            final int phaseId = UserLogic.getInstance().getPhaseId4();
            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                // Filled on the background thread and read in onPostExecute only after a
                // successful load.
                Map<Integer, QuestionWithSolution[]> solutions = new HashMap<Integer, QuestionWithSolution[]>();

                @Override
                protected final Boolean doInBackground(Void[] args) {
                    return loadSolutions();
                }

                @Override
                protected final void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                    // Login is checked again because the user may have logged out while the
                    // request ran. On success the map is stored as JSON under the phase, along
                    // with the sync time, and then the manager reloads.
                    if (UserLogic.getInstance().isLoggedIn() && success) {
                        LockScreenPrefs.getInstance().saveQuestions(
                                JsonUtil.toJsonMap(solutions, new TypeToken<Map<Integer, QuestionWithSolution[]>>() {
                                }), phaseId);
                        long now = System.currentTimeMillis();
                        LockScreenPrefs.getInstance().saveSyncTime(now, phaseId);
                        LockScreenQuestionManager.getInstance().loadQuestions(true);
                    }
                }

                private Boolean loadSolutions() {
                    boolean result = false;
                    try {
                        if (!UserLogic.getInstance().isLoggedIn() || !DeviceUtils.isNetworkConnected()) {
                            result = false;
                        } else {
                            Map<Integer, List<Integer>> questionIds = (Map<Integer, List<Integer>>)
                                    new LockScreenQuestionIdsApi(UserLogic.getInstance().getUserInfo().getPhaseId())
                                            .syncCall(null, false);
                            // The keys are fixed into one array, so the joined id list below and
                            // the later slicing walk them in the same order.
                            Integer[] keys = questionIds.keySet().toArray(new Integer[0]);
                            List<Integer> allIds = new ArrayList<Integer>();
                            for (Integer key : keys) {
                                allIds.addAll(questionIds.get(key));
                            }

                            ListSolutionApi solutionApi = new ListSolutionApi(allIds) {
                            };
                            RequestResult requestResult = new BaseRequest(solutionApi, false).execute(null);
                            if (!requestResult.success) {
                                FrogLogger.getInstance().logEvent("LockScreen", "getFromServerException");
                                result = false;
                            } else if (ArrayUtils.isEmpty((QuestionWithSolution[]) requestResult.value)) {
                                FrogLogger.getInstance().logEvent("LockScreen", "solutionsEmpty");
                                result = false;
                            } else {
                                // All solutions are saved to the keypoint table before being split
                                // per key.
                                DbTables.getKeypointTable().saveSolutions((QuestionWithSolution[]) requestResult.value);
                                // The solutions come back in the order of the concatenated id lists
                                int offset = 0;
                                // Keys with 3 and 2 ids take slices [0,3) and [3,5) of the
                                // response. If the response is shorter, Arrays.copyOfRange pads
                                // with nulls, and a start past its end throws, which the catch
                                // turns into false.
                                for (int i = 0; i < keys.length; i++) {
                                    Integer key = keys[i];
                                    int count = questionIds.get(key).size();
                                    QuestionWithSolution[] subset = Arrays.copyOfRange((QuestionWithSolution[]) requestResult.value,
                                            offset, offset + count);
                                    solutions.put(key, subset);
                                    offset += count;
                                }
                                result = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including parse or cast errors, is logged and reported as
                        // failure, so onPostExecute stores nothing.
                        LogUtils.logErrorWithThrowable("LockScreenLogic", "", e);
                        FrogLogger.getInstance().logEvent("LockScreen", "getFromServerException");
                        result = false;
                    }
                    return result;
                }
            };
            // From API 11 the task runs on the cached pool; older versions use the default
            // execute.
            if (!VersionUtils2.isApiBelow11()) {
                task.executeOnExecutor(executor, new Void[0]);
                return;
            }
            task.execute(new Void[0]);
        }
    }
}
