/*
 * Runs a timed exam ("jam") inside the shared question screen. Before loading, it fetches the Jam
 * by the id from the intent and, depending on the exam's phase, shows a tip, opens the tip or
 * report screen, or creates the exam exercise and links it. Answers go to the server through
 * UpdateJamExerciseApi, both on the doApplyTheme path and on final submit in stopTimer;
 * collectAnswers first merges answers still held by pending update calls. Leaving takes two steps:
 * the first finish() only shows ConfirmBackDialog, and confirming it clears normalExit and calls
 * finish() again to save and close.
 */
package com.vallenix.android.s.jam;

import android.os.Bundle;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.NoNetworkException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.gaozhong.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.s.data.frog.FromFrogData;
import com.vallenix.android.s.jam.data.Jam;
import com.vallenix.android.s.question.activity.base.BaseQuestionActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Iterator;

import unnamed.AbstractKeyValueStore;
import unnamed.ActivityNavigator;
import unnamed.AppSessionManager;
import unnamed.AudioProgressBase;
import unnamed.ComponentEvent;
import unnamed.ConfirmBackDialog;
import unnamed.CreateJamExerciseApi;
import unnamed.DialogArgs;
import unnamed.ExamLoadingDialog;
import unnamed.ExamStartCountdownDialog;
import unnamed.ExamTimeUpSubmitDialog;
import unnamed.ExerciseManager;
import unnamed.FrogLogger;
import unnamed.GetJamApi;
import unnamed.IntentLaunchers;
import unnamed.JsonUtil;
import unnamed.LoadingDialogFragment;
import unnamed.LogUtils;
import unnamed.MediaPlayerController;
import unnamed.OptionPanelUpdateMessage;
import unnamed.SavingAnswerDialog;
import unnamed.SoupManager;
import unnamed.SubmitExamConfirmDialog;
import unnamed.ToastUtils;
import unnamed.TreeNodeListener;
import unnamed.UpdateJamExerciseApi;
import unnamed.UserCache;

public class JamActivity extends BaseQuestionActivity {
    private static final String TAG2 = JamActivity.class.getSimpleName();
    /**
     * Intent key for the Jam id as an int; onCreate treats a missing value, read as -1, as
     * invalid.
     */
    public static final String EXTRA_ID = TAG2 + ".id";
    /**
     * Saved-state key holding the Jam serialized as JSON by onSaveInstanceState.
     */
    private static final String KEY_JAM = TAG2 + ".jam";

    private int jamId;
    Jam jam;
    /**
     * Stays true until ConfirmBackDialog is confirmed; finish() uses it to choose between asking
     * the user and really saving and closing.
     */
    private boolean normalExit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        jamId = getIntent().getIntExtra(EXTRA_ID, -1);
        // With no id the base onCreate is never run and the exercise is aborted straight away.
        if (jamId == -1) {
            abortExercise();
        } else {
            super.onCreate(savedInstanceState);
        }
    }
    
    /**
     * Attached to questionBar in setUpViews; only onStart, onStop and onReset do anything.
     */
    private TreeNodeListener panelListener = new TreeNodeListener() {
        @Override
        public final void onToggle(boolean opened) {
        }
        
        @Override
        public final void onStart() {
            onBackPressed();
            
        }
        
        @Override
        public final void onStop() {
            FrogLogger.getInstance().logCourseClick(getCourseId(), getActivityName() + "/ScratchPaper", "open");
            setupFragments();
        }
        
        @Override
        public final void onSelect(int index) {
        }
        
        @Override
        public final void onReset() {
            FrogLogger.getInstance().logCourseClick(getCourseId(), getActivityName() + "/AnswerSheet", "open");
            // Logs the answer-sheet open, then refreshes the current page, shows the sheet and
            // pauses audio playback.
            refreshCurrentFragment();
            showAnswerSheet();
            pauseMediaPlayer();
        }
        
        @Override
        public final void onRetry() {}
        
        @Override
        public final void onProgress(int index) {
        }
        
        @Override
        public final void onClear() {}
    };

    @Override
    public final String getActivityName() {
        return "Jam/Exercise";
    }

    @Override
    protected final boolean requiresSubject() {
        return false;
    }

    @Override
    public final int getCourseId() {
        // The Jam is set by findLastDoneIndex or restoreState; until then this aborts the exercise
        // and returns -1, so callers can receive -1.
        if (jam != null) {
            return jam.getCourseId();
        }
        abortExercise();
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Answers held by pending update calls are merged first, so the time accounting and
        // handleBack(0) see them; handleBack is skipped once the exercise is submitted.
        collectAnswers();
        if (exercise != null) {
            if (pagerAdapter != null) {
                accumulateTime();
            }
            if (!exercise.isSubmitted()) {
                handleBack(0);
            }
        }
    }

    @Override
    public void finish() {
        pauseMediaPlayer();
        boolean trySubmit = false;
        if (normalExit) {
            FrogLogger.getInstance().logClick(getActivityName(), "back");
            // The first pass only asks and does not close the activity; the dialog's confirm
            // button sets normalExit to false and re-enters finish() through the else branch.
            delegate.showDialog(ConfirmBackDialog.class, null);
        } else {
            collectAnswers();
            if (exercise != null) {
                if (pagerAdapter != null) {
                    accumulateTime();
                }
                if (!exercise.isSubmitted()) {
                    // A true result shows SavingAnswerDialog and leaves closing for later; false,
                    // or a null or already submitted exercise, aborts at once.
                    trySubmit = tryFinish(0, true);
                }
            }
            if (trySubmit) {
                delegate.showDialog(SavingAnswerDialog.class, null);
            } else {
                abortExercise();
            }
        }
    }

    @Override
    public final void abortExercise() {
        // The "reload" broadcast goes out before the base abort runs.
        delegate.sendBroadcast("reload", null);
        super.abortExercise();
    }

    @Override
    protected final void setUpViews() {
        questionBar.setDelegate(panelListener);
    }

    @Override
    protected final Class<? extends LoadingDialogFragment> getAnswerSheetClass() {
        return ExamLoadingDialog.class;
    }

    @Override
    protected final void onBeforeLoad() {
        // Both this hook and onLoadStart call findLastDoneIndex, so the Jam is fetched again each
        // time either runs.
        findLastDoneIndex();
    }

    @Override
    protected final void onLoadStart() {
        findLastDoneIndex();
    }

    /**
     * Makes blocking API calls and branches on the Jam phase. Only the branch where the exam is
     * running, unsubmitted and still open for entry sets exercise; every other branch only shows a
     * tip or opens another screen. A null Jam stops here with nothing changed.
     */
    private void findLastDoneIndex() {
        jam = (Jam) new GetJamApi(jamId) {
        }.syncCall(this);
        if (jam == null) return;
        
        if (jam.beforeExam()) {
            showTip("考试还没开始");
        } else if (jam.inExam()) {
            if (jam.isSubmitted()) {
                ActivityNavigator.openJamTip(this, jam);
            } else if (jam.getExerciseId() == 0L && jam.getStartTime() + jam.getLimitedEnterTime() < UserCache.getInstance().getCurrentTime()) {
                // Example: limitedEnterTime 1800000 ms gives 1800000 / 60000 = 30 minutes in the
                // tip.
                showTip(String.format("开考%d分钟后禁止入场", (int)(jam.getLimitedEnterTime() / 60000L)));
            } else {
                // A successful call links the new exercise id into the Jam, which the audio
                // callback later reads.
                exercise = (Exercise) new CreateJamExerciseApi(jamId) {
                }.syncCall(this);
                // A failed create call leaves exercise null and the Jam is not linked.
                if (exercise != null) {
                    jam.setExerciseId(exercise.getId());
                }
            }
        } else if (jam.reportWaiting()) {
            // After the exam a Jam with no exercise only gets a tip; one with an exercise goes to
            // the tip screen while the report is pending, or to the report once created.
            if (jam.getExerciseId() == 0L) {
                showTip("本次考试已结束");
            } else {
                ActivityNavigator.openJamTip(this, jam);
            }
        } else if (jam.reportCreated()) {
            if (jam.getExerciseId() == 0L) {
                showTip("本次考试已结束");
            } else {
                IntentLaunchers.openReport(this, jam.getCourseId(), jam.getExerciseId(), -1, true, 9);
            }
        }
        
    }

    private void showTip(final String msg) {
        // The toast is posted through the session manager instead of being shown inline by this
        // method.
        AppSessionManager.getSessionManager().post(new Runnable(){
            @Override
            public final void run() {
                ToastUtils.showToast(msg, false);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (jam != null) {
            // Stored as JSON so restoreState can rebuild the Jam without fetching it again.
            outState.putString(KEY_JAM, jam.writeJson());
        }
    }

    @Override
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(KEY_JAM)) {
            try {
                // A parse failure logs, aborts and returns without calling super.restoreState.
                jam = JsonUtil.fromJson2(savedInstanceState.getString(KEY_JAM), Jam.class);
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
                abortExercise();
                return;
            }
        }
        super.restoreState(savedInstanceState);
    }

    @Override
    public final boolean isCollected(int questionIndex) {
        return false;
    }

    @Override
    protected final void setSelectable(boolean selectable) {
        // Selectable maps to handleBack(-1), not selectable to handleBack(1).
        handleBack(selectable ? -1 : 1);
    }

    @Override
    protected final void doApplyTheme(final boolean reloadAfter) {
        // Snapshots the answers, clears the map and sends them in one update at version + 1; on
        // conflict, failure or abort the answers are put back so a later update sends them again.
        // exercise is used without a null check.
        collectAnswers();
        if (!exercise.isSubmitted()) {
            final int courseId = getCourseId();
            final Exercise currentExercise = exercise;
            final UserAnswer[] userAnswers = JamActivity.this.userAnswers.values().toArray(new UserAnswer[0]);
            
            // Once cleared, the snapshot lives only in the pending call, from which collectAnswers
            // can still recover it.
            JamActivity.this.userAnswers.clear();
            
            new UpdateJamExerciseApi(jamId, currentExercise, userAnswers, exercise.getVersion() + 1) {
                @Override
                protected final void onSuccess(Object obj) {
                    IncrUpdateExerciseApi.IncrUpdateResult result = (IncrUpdateExerciseApi.IncrUpdateResult) obj;
                    if (result.isConflicted()) {
                        // On conflict, server answers only fill question indexes the local
                        // exercise lacks, so local answers win for indexes present in both.
                        for (UserAnswer remoteUserAnswer : result.getAnswers().values()) {
                            int questionIndex = remoteUserAnswer.getQuestionIndex();
                            if (!currentExercise.getUserAnswers().containsKey(questionIndex)) {
                                currentExercise.getUserAnswers().put(questionIndex, remoteUserAnswer);
                            }
                        }
                        restoreLocalAnswers();
                        delegate.sendMessage(new OptionPanelUpdateMessage());
                    }
                    // The server version is adopted whether or not there was a conflict.
                    currentExercise.setVersion(result.getVersion());
                }

                @Override
                protected final void onExpired() {
                    ToastUtils.showToast("考试已结束，该题目不算作答");
                    onFinishExercise();
                }

                @Override
                protected final void onFailed(ApiException e) {
                    LogUtils.logErrorWithThrowable(JamActivity.this, "", e);
                    restoreLocalAnswers();
                }
                
                @Override
                protected final void onAborted(RequestAbortedException e) {
                    super.onAborted(e);
                    LogUtils.logErrorWithThrowable(JamActivity.this, "aborted!", e);
                    restoreLocalAnswers();
                }

                private void restoreLocalAnswers() {
                    for (UserAnswer userAnswer : userAnswers) {
                        // Each snapshot index is refilled with getOrCreateUserAnswer for that
                        // index rather than the snapshot object itself.
                        JamActivity.this.userAnswers.put(userAnswer.getQuestionIndex(), getOrCreateUserAnswer(userAnswer.getQuestionIndex()));
                    }
                }

                @Override
                protected final void onFinish() {
                    ExerciseManager.getInstance();
                    // The exercise is saved locally after every outcome; reloadAfter then aborts
                    // so the screen can be reloaded.
                    ExerciseManager.saveExercise(courseId, currentExercise, false);
                    if (reloadAfter) {
                        abortExercise();
                    }
                }

            }.call(this);
        }
    }

    private void collectAnswers() {
        // Every answer in a pending UpdateJamExerciseApi fills a question index missing from
        // userAnswers; entries already in the map are kept as they are.
        Iterator iterator = getLoader().findApis(UpdateJamExerciseApi.class).iterator();
        while (iterator.hasNext()) {
            for (UserAnswer userAnswer : ((UpdateJamExerciseApi) iterator.next()).getUserAnswers()) {
                if (!userAnswers.containsKey(userAnswer.getQuestionIndex())) {
                    userAnswers.put(userAnswer.getQuestionIndex(), userAnswer);
                }
            }
        }
    }

    @Override
    public final void stopTimer(final boolean onTimeOut) {
        super.stopTimer(onTimeOut);
        SoupManager.getInstance().moveToNextSoup();
        final int courseId = getCourseId();
        long frogId = getDataId();
        FrogLogger.getInstance().logCourseExerciseClick(frogId, courseId, getActivityName(), "submit");
        collectAnswers();
        accumulateTime();
        final Exercise currentExercise = exercise;
        // The old status is kept so a failed submit can roll back; status 1 is set before the call
        // goes out.
        final int status = exercise.getStatus();
        exercise.setStatus(1);
        ExamTimeUpSubmitDialog.setTimeUp(onTimeOut);
        new UpdateJamExerciseApi(jamId, currentExercise, userAnswers.values().toArray(new UserAnswer[0]), exercise.getVersion() + 1) {

            @Override
            protected final void onSuccess(Object obj) {
                if (onTimeOut) {
                    // On timeout the Jam is marked report-waiting before the tip screen opens with
                    // it.
                    jam.setReportWaiting();
                    onFinishExercise();
                } else {
                    onFinishExercise();
                }
            }

            @Override
            protected final Class<? extends ILoadingDialog> getLoadingDialogClass() {
                return ExamTimeUpSubmitDialog.class;
            }

            @Override
            protected final void onExpired() {
                ToastUtils.showToast("考试已结束，该题目不算作答");
                onFinishExercise();
            }

            @Override
            protected final void onFailed(ApiException e) {
                LogUtils.logErrorWithThrowable(JamActivity.this, "", e);
                // Failure restores the old status and saves locally so the exam can be submitted
                // again; NoNetworkException gets its own network toast.
                currentExercise.setStatus(status);
                ExerciseManager.getInstance();
                ExerciseManager.saveExercise(courseId, currentExercise, false);
                if (e instanceof NoNetworkException) {
                    ToastUtils.showToast("提交失败，请检查网络设置", false);
                } else {
                    ToastUtils.showToast(R.string.tip_submit_exercise_failed, false);
                }
                
            }
        }.call(this);
    }

    @Override
    public final void onFinishExercise() {
        super.onFinishExercise();
        // The tip screen receives the Jam in its current state, then this screen is aborted.
        ActivityNavigator.openJamTip(this, jam);
        abortExercise();
    }

    @Override
    public final void clearExcludeState() {
        super.clearExcludeState();
        ExerciseManager.getInstance();
        // Also removes the locally saved exercise for this course and data id.
        ExerciseManager.deleteExerciseFromLocal(getCourseId(), getDataId());
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.jam_activity_question;
    }

    @Override
    protected final AbstractKeyValueStore createPlayerCallback() {
        return new AudioProgressBase(){
            @Override
            public final MediaPlayerController getEditor() {
                return getMediaPlayer();
            }

            @Override
            public final boolean isReady() {
                return checkMembership();
            }

            @Override
            public final void setMode(int questionIndex) {
                showIndex(questionIndex, true);
            }

            @Override
            protected final long getExerciseId() {
                // Reads the exercise id linked into the Jam by findLastDoneIndex.
                return jam.getExerciseId();
            }
        };
    }

    @Override
    public final void onDialogCanceled(ComponentEvent event) {
        // Cancelling the answer sheet dialog ends the whole exam screen.
        if (event.matches(this, ExamLoadingDialog.class)) {
            abortExercise();
        } else {
            super.onDialogCanceled(event);
        }
    }

    @Override
    public final void onDialogButtonClicked(DialogArgs args) {
        if (args.matches(this, SubmitExamConfirmDialog.class)) {
            stopTimer(false);
        } else if (args.matches(this, ConfirmBackDialog.class)){
            normalExit = false;
            finish();
        } else {
            super.onDialogButtonClicked(args);
        }
    }

    @Override
    protected final void finishOrNext() {
        FrogLogger.getInstance().logClick(getActivityName(), "submit");
        // True while now is before start + limitedSubmitTime. Example: limitedSubmitTime 900000 ms
        // gives a 15-minute countdown dialog instead of the submit confirmation.
        boolean falg = UserCache.getInstance().getCurrentTime() < jam.getStartTime() + jam.getLimitedSubmitTime();
        if (falg) {
            ExamStartCountdownDialog.setDurationMinutes((int) (jam.getLimitedSubmitTime() / 60000L));
            delegate.showDialog(ExamStartCountdownDialog.class, null);
            FrogLogger.getInstance().log(new FromFrogData("submit", "/event", getActivityName() + "/15MinsPopup", "enter"));
        }
        if (!falg) {
            SubmitExamConfirmDialog.setFrogPrefix("submit");
            delegate.showDialog(SubmitExamConfirmDialog.class, null);
        }
    }

    @Override
    protected final void setBarProgress(int progress) {
        // The progress argument is unused; remaining time comes from the Jam end time. Example:
        // 299500 ms left gives 299 s, so the alert is set and 299 shown.
        long currentTime = UserCache.getInstance().getCurrentTime();
        long timeLeft = jam.getEndTime() - currentTime;
        int elapsedSeconds = (int)(timeLeft / 1000L);
        if (elapsedSeconds >= 0) {
            if (elapsedSeconds <= 300) {
                questionBar.setTimeAlert();
            }
            questionBar.setTimeText(elapsedSeconds);
        }
        // Exactly 0 both shows the time and submits; negative remaining time skips the text and
        // submits with onTimeOut true.
        if (elapsedSeconds <= 0) {
            FrogLogger.getInstance().logEvent(getActivityName(), "autosubmit");
            stopTimer(true);
        }
    }
}
