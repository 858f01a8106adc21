/*
 * Runs one exercise session: the exercise is fetched by the exercise_id extra or created from a
 * JSON form, answers are saved in increments, and the session ends with a confirmed submit or
 * exit. Pending answers collect in userAnswers; doApplyTheme snapshots and clears them into an
 * IncrAnswerSaveApi, and mergeAnswersFromUpdates plus that request's failure hooks bring unsent
 * ones back. stopTimer queues the final submit and a refetch, and their callbacks lead to
 * onFinishExercise. That method updates paper metadata, refreshes course data, opens the report
 * and closes the activity.
 */
package com.vallenix.android.s.question.activity;

import android.os.Bundle;

import com.vallenix.android.gaozhong.api.question.CreateExerciseApi.CreateExerciseForm;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi.CreateExerciseForm.ExerciseType;
import com.vallenix.android.gaozhong.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.frog.PaperFrogData;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.paper.PaperUserMeta;
import com.vallenix.android.s.question.activity.base.BaseQuestionActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Iterator;
import java.util.List;

import unnamed.PaperStore;
import unnamed.QuestionMoreDialog;
import unnamed.TipGuideManager;
import unnamed.CourseCache;
import unnamed.ExerciseManager;
import unnamed.SoupManager;
import unnamed.UserLogic;
import unnamed.SmartPaperDialog;
import unnamed.ConfirmExitDialog;
import unnamed.ConfirmQuitDialog;
import unnamed.ScopeHintDialog;
import unnamed.ConfirmSubmitDialog;
import unnamed.SavingAnswerDialog;
import unnamed.DialogArgs;
import unnamed.ComponentEvent;
import unnamed.LoadingDialogFragment;
import unnamed.ApiQueue;
import unnamed.DefaultQueueStrategy;
import unnamed.LoadingController;
import unnamed.CollectionUtils;
import unnamed.DeviceUtils;
import unnamed.LogUtils;
import unnamed.TimeUtils;
import unnamed.FrogLogger;
import unnamed.TreeNodeListener;
import unnamed.PauseDialog;
import unnamed.IntentLaunchers;
import unnamed.SheetTypes;
import unnamed.QuestionTypes;
import unnamed.JsonUtil;

public class QuestionActivity extends BaseQuestionActivity {
    /**
     * Set only from the exercise_id extra; onLoadStart fetches the exercise by it.
     */
    private long exerciseId;
    /**
     * Parsed from the form extra when there is no exercise_id; when non-null, onBeforeLoad creates
     * the exercise from it.
     */
    private CreateExerciseForm exerciseForm;
    /**
     * Taken from the exercise's sheet in onLoadFinished; 0 means no paper, which skips the
     * metadata update and the stay event.
     */
    private int paperId;
    /**
     * Chooses which exit dialog finish() shows; onAnswerUpdated sets it, and it stays false for
     * special entries because shouldSyncAnswers is false there.
     */
    private boolean hasAnswers;
    /**
     * Set by exitAfterConfirm so that the second finish() call skips the dialogs and goes on to
     * save or abort.
     */
    private boolean forceFinish;
    /**
     * Log prefix returned by getActivityName; it stays null until onLoadFinished.
     */
    private String frogPrefix;
    /**
     * Stays 0 until the first onPause; onResume compares against it to decide on a background
     * reload.
     */
    private long lastPauseTime = 0L;
    /**
     * Updated on every doApplyTheme; setSelectable throttles its save against it.
     */
    private long lastSaveTime = 0L;
    // This field contains question ids that are currently out of your scope.
    List<Integer> outOfRangeQuestionIds;
    /**
     * Handles the bottom bar actions: pause, answer sheet, more dialog, back and scratch paper.
     */
    private TreeNodeListener bottomBarDelegate = new QuestionBottomBarListener(this);

    /**
     * Answers are synced, and count toward hasAnswers, only outside the special entry.
     */
    private boolean shouldSyncAnswers()
    {
        return !isFromSpecialEntry();
    }

    /**
     * Static hook for IncrAnswerSaveApi: it records this exercise as the paper's last one without
     * counting a finish.
     */
    static void recordLastExercise(QuestionActivity activity)
    {
        activity.updatePaperUserMeta(false);
    }

    /**
     * Updates the per-user paper metadata: flag true marks a finished exercise, false an
     * unfinished one. Without a paper or a logged-in user, nothing is saved. A missing record
     * starts with count 0 and this data id. Example: finishing with a stored count of 2 clears the
     * last exercise id and saves count 3.
     */
    private void updatePaperUserMeta(boolean flag)
    {
        if (paperId != 0)
        {
            PaperUserMeta paperusermeta;
            int j;
            try
            {
                j = UserLogic.getInstance().getUserIdOrThrow();
            }
            catch (NotLoginException notloginexception)
            {
                LogUtils.logErrorWithThrowable(this, "", notloginexception);
                return;
            }
            paperusermeta = PaperStore.getInstance().getPaperUserMeta(j, paperId);
            if (paperusermeta == null)
            {
                paperusermeta = new PaperUserMeta(paperId, 0, getDataId());
            }
            if (flag)
            {
                paperusermeta.setLastExerciseId(0L);
                paperusermeta.setExerciseCount(1 + paperusermeta.getExerciseCount());
            } else
            {
                paperusermeta.setLastExerciseId(getDataId());
            }
            PaperStore.getInstance().savePaperUserMeta(j, paperusermeta);
        }
    }

    @Override
    protected final Class<? extends LoadingDialogFragment> getAnswerSheetClass()
    {
        return SmartPaperDialog.class;
    }

    @Override
    public final String getActivityName()
    {
        return frogPrefix;
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_question;
    }

    @Override
    protected final boolean isExerciseMissing()
    {
        // Only a form-created exercise can be missing; when the activity is opened by id,
        // exerciseForm stays null and this returns false.
        return exerciseForm != null && exercise == null;
    }

    @Override
    protected final void onAnswerUpdated()
    {
        hasAnswers = shouldSyncAnswers();
    }

    @Override
    protected final void onBeforeLoad()
    {
        // A null creation result here is what makes isExerciseMissing true.
        exercise = (Exercise)(new QuestionCreateExerciseApi(this, getCourseId(), exerciseForm)).syncCall(this);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // i is a found flag: the activity proceeds only with a non-zero exercise id or a parsed
        // form. Example: an exercise_id extra of 0 also leaves exerciseForm null, so the activity
        // aborts without calling super.onCreate.
        int i = 0;
        if (getIntent().hasExtra("exercise_id"))
        {
            exerciseId = getIntent().getLongExtra("exercise_id", 0L);
        } else
        {
            exerciseForm = CreateExerciseForm.fromJson(getIntent().getStringExtra("form"));
        }
        if (exerciseId != 0L || exerciseForm != null)
        {
            i = 1;
        }
        if (i == 0)
        {
            abortExercise();
            return;
        } else
        {
            super.onCreate(bundle);
            return;
        }
    }

    @Override
    protected final void onDialogButtonClicked(DialogArgs dialogargs)
    {
        if (dialogargs.matches(this, ConfirmSubmitDialog.class))
        {
            // Confirming submission hands off to stopTimer, which builds and runs the submit
            // queue.
            stopTimer(false);
        } else
        if (dialogargs.matches(this, ConfirmExitDialog.class))
        {
            exitAfterConfirm();
        } else
        if (dialogargs.matches(this, ConfirmQuitDialog.class))
        {
            FrogLogger.getInstance().logPhaseClick("Exercise/QuitNoAnswerAlert", "sure");
            exitAfterConfirm();
        } else
        if (dialogargs.matches(this, PauseDialog.class))
        {
            timer.resume();
        } else
        {
            super.onDialogButtonClicked(dialogargs);
        }
    }

    @Override
    protected final void onDialogCanceled(ComponentEvent componentevent)
    {
        // Cancelling the answer sheet dialog (see getAnswerSheetClass) ends the activity;
        // cancelling the pause dialog resumes the timer, just as confirming it does.
        if (componentevent.matches(this, SmartPaperDialog.class))
        {
            abortExercise();
        } else
        if (componentevent.matches(this, PauseDialog.class))
        {
            timer.resume();
        } else
        {
            super.onDialogCanceled(componentevent);
        }
    }

    private void exitAfterConfirm()
    {
        // Must be set before finish() so the override below skips the confirm dialogs.
        forceFinish = true;
        finish();
    }

    @Override
    protected final void onLoadFinished()
    {
        super.onLoadFinished();
        // A from extra of 12 gets a fixed log prefix; any other value takes the prefix from the
        // sheet type.
        if (getIntent().getIntExtra("from", -1) == 12)
        {
            frogPrefix = "SimilarQuestion/Exercise";
        } else
        {
            FrogLogger.getInstance();
            frogPrefix = FrogLogger.getSheetTypeName(exercise.getSheet());
        }
        if (exercise.getSheet() != null)
        {
            paperId = exercise.getSheet().getPaperId();
            // Started only when there is a paper; onDestroy ends the same stay event under the
            // same paperId check.
            FrogLogger.getInstance().startStayEvent(PaperFrogData.stayEvent(paperId));
        }
        FrogLogger.getInstance().logCost("CreateExercise");
    }

    @Override
    protected final void onLoadStart()
    {
        exercise = ExerciseManager.getInstance().fetchExercise(getCourseId(), exerciseId, true, false);
    }

    @Override
    protected final void onDataReady()
    {
        super.onDataReady();
        solutionCache.runThrottled(getQuestionIndexList(), delegate);
        // Out-of-range ids are requested only when isEligibleForRating holds, and the result lands
        // in outOfRangeQuestionIds.
        if (isEligibleForRating())
        {
            int i = getCourseId();
            List<Integer> list = getQuestionIndexList();
            (new OutRangeQuestionIdsApi(this, i, list)).call(this);
        }
    }

    @Override
    protected final void onNextQuestion()
    {
        // Shows ConfirmSubmitDialog; confirming it runs stopTimer.
        delegate.showDialog(ConfirmSubmitDialog.class, null);
    }

    @Override
    protected final void onPageSelected(int i)
    {
        super.onPageSelected(i);
        if (!isPagerUnavailable())
        {
            int j = getCurrentIndex();
            Bundle bundle;
            boolean flag;
            // flag is false when there is no current question (-1) or the question has one of the
            // three excluded types; it goes into the more dialog's arguments.
            if (j != -1 && !QuestionTypes.isTypeFour(getQuestionType(j)) && !QuestionTypes.isTypeSixtyFour(getQuestionType(j)) && !QuestionTypes.isTypeSixtyThree(getQuestionType(j)))
            {
                flag = true;
            } else
            {
                flag = false;
            }
            bundle = QuestionMoreDialog.createCollectArguments(getCourseId(), getQuestionIdAt(j), i, exercise.getTreeId(), flag, frogPrefix);
            delegate.showDialog(QuestionMoreDialog.class, bundle);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Recorded first so that onResume can measure the time since this pause.
        lastPauseTime = System.currentTimeMillis();
        // Pulls answers from saves still in flight back into the pending map, so they are included
        // in the save that follows.
        mergeAnswersFromUpdates();
        if (exercise != null)
        {
            if (pagerAdapter != null)
            {
                // Time is accumulated only once pagerAdapter exists.
                accumulateTime();
            }
            if (!exercise.isSubmitted())
            {
                // Each pause of an unsubmitted exercise goes through handleBack(0).
                handleBack(0);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // lastPauseTime stays 0 until the first pause, so a resume before any pause never reloads.
        if (lastPauseTime > 0L)
        {
            long l = 0x1b7740L;
            if (TimeUtils.isTimeElapsed(lastPauseTime, l) && exercise != null)
            {
                // Once the threshold has passed since the last pause, the stored copy is re-read
                // in the background and merged by version.
                delegate.runInBackground(new ExerciseReloadTask(this));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Only a non-empty list is saved; restoreState reads back the same key.
        if (!CollectionUtils.isEmpty(outOfRangeQuestionIds))
        {
            bundle.putString("out_range_question_ids", JsonUtil.toJsonList(outOfRangeQuestionIds, new OutRangeIdListWriteToken(this)));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (paperId != 0)
        {
            FrogLogger.getInstance().endStayEvent(PaperFrogData.stayEvent(paperId).getUrl());
        }
    }

    @Override
    public void finish()
    {
        boolean flag = false;
        pauseMediaPlayer();
        // On the first call, one of two confirm dialogs appears and the method returns without
        // finishing; exitAfterConfirm sets forceFinish and calls finish() again.
        if (!forceFinish)
        {
            if (hasAnswers)
            {
                delegate.showDialog(ConfirmExitDialog.class, null);
                FrogLogger.getInstance().logPhaseEvent("Exercise/QuitAnswerAlert", "enter");
                return;
            } else
            {
                delegate.showDialog(ConfirmQuitDialog.class, null);
                FrogLogger.getInstance().logPhaseEvent("Exercise/QuitNoAnswerAlert", "enter");
                return;
            }
        }
        mergeAnswersFromUpdates();
        if (exercise != null)
        {
            if (pagerAdapter != null)
            {
                accumulateTime();
            }
            if (!exercise.isSubmitted())
            {
                // A true result shows SavingAnswerDialog and leaves the activity open; otherwise,
                // including for submitted or missing exercises, abortExercise runs at once.
                flag = tryFinish(0, true);
            }
        }
        if (flag)
        {
            delegate.showDialog(SavingAnswerDialog.class, null);
        } else
        {
            abortExercise();
        }
    }

    @Override
    protected final void onFinishExercise()
    {
        super.onFinishExercise();
        // Marks the paper's exercise as finished: the last exercise id is cleared and the count
        // goes up by one.
        updatePaperUserMeta(true);
        ApiQueue apiqueue = new SilentFollowUpQueue(this, new DefaultQueueStrategy());
        int i = getCourseId();
        // The user report refresh is queued only for sprint courses; the keypoint tree refresh is
        // always queued.
        if (CourseCache.getInstance().isSprintCourse(i))
        {
            UserLogic.getInstance();
            int j = UserLogic.getUserIdOrZero();
            apiqueue.add(new UncachedUserReportApi(this, i, j));
        }
        apiqueue.add(new UncachedKeypointTreeApi(this, i));
        // Executed with a null loading controller, on a queue that names no loading dialog.
        apiqueue.execute((LoadingController) null);
        delegate.sendBroadcast("update.exercise", null);
        int k = getIntent().getIntExtra("from", -1);
        try
        {
            // Special entries also pass the group and homework ids from the intent, each -1 when
            // absent.
            if (isFromSpecialEntry())
            {
                IntentLaunchers.startReport(this, getCourseId(), getDataId(), getIntent().getIntExtra("group_id", -1), getIntent().getIntExtra("homework_id", -1), k, true, exercise.getSheet().getType());
            } else
            {
                IntentLaunchers.openReport(this, getCourseId(), getDataId(), k, true, exercise.getSheet().getType());
            }
        }
        catch (Exception exception)
        {
            // Any launch failure, including a NullPointerException from a null sheet, is only
            // logged, and abortExercise still runs.
            LogUtils.logErrorWithThrowable(this, "", exception);
        }
        abortExercise();
    }

    @Override
    protected final void doApplyTheme(boolean flag)
    {
        // The save time is taken before the submitted check, so setSelectable's throttle restarts
        // even when nothing is sent.
        lastSaveTime = System.currentTimeMillis();
        mergeAnswersFromUpdates();
        if (exercise.isSubmitted())
        {
            return;
        } else
        {
            int i = getCourseId();
            Exercise exercise1 = exercise;
            // The pending map is snapshotted and then cleared, so answers given while this request
            // runs form the next batch; IncrAnswerSaveApi re-queues the batch's indices on failure
            // or abort.
            UserAnswer auseranswer[] = (UserAnswer[])userAnswers.values().toArray(new UserAnswer[0]);
            userAnswers.clear();
            (new IncrAnswerSaveApi(this, i, exercise1, auseranswer, exercise1.getVersion() + 1, shouldSyncAnswers(), exercise1, i, flag)).call(this);
            return;
        }
    }

    // Answers of updates still in flight go back to the pending answers unless a newer one is already there.
    private void mergeAnswersFromUpdates()
    {
        Iterator iterator = getLoader().findApis(IncrUpdateExerciseApi.class).iterator();
        while (iterator.hasNext())
        {
            for (UserAnswer useranswer : ((IncrUpdateExerciseApi) iterator.next()).getAnswers())
            {
                // Example: a pending answer for index 4 keeps priority over an in-flight one for
                // 4, while an in-flight answer for index 7 is added.
                if (!userAnswers.containsKey(useranswer.getQuestionIndex()))
                {
                    userAnswers.put(useranswer.getQuestionIndex(), useranswer);
                }
            }
        }
    }

    @Override
    protected final void restoreState(Bundle bundle)
    {
        super.restoreState(bundle);
        if (bundle.containsKey("out_range_question_ids"))
        {
            outOfRangeQuestionIds = JsonUtil.fromJsonList(bundle.getString("out_range_question_ids"), new OutRangeIdListReadToken(this));
        }
    }

    @Override
    protected final void setSelectable(boolean flag)
    {
        if (flag)
        {
            // flag true calls handleBack(-1) with no throttle. Otherwise handleBack(3) runs only
            // once the interval since lastSaveTime has passed; that interval is shorter on Wi-Fi.
            handleBack(-1);
            return;
        }
        long l;
        if (DeviceUtils.isWifiConnected())
        {
            l = 10000L;
        } else
        {
            l = 60000L;
        }
        if (TimeUtils.isTimeElapsed(lastSaveTime, l))
        {
            handleBack(3);
        }
    }

    @Override
    protected final void setUpViews()
    {
        questionBar.setDelegate(bottomBarDelegate);
    }

    @Override
    protected final void showTipsFor(int i)
    {
        super.showTipsFor(i);
        // Needs both a solution at this position and a loaded out-of-range list.
        if (getSolutionAt(i) != null && outOfRangeQuestionIds != null)
        {
            int j = getQuestionIdAt(i);
            boolean flag;
            if (outOfRangeQuestionIds != null && outOfRangeQuestionIds.contains(Integer.valueOf(j)))
            {
                flag = true;
            } else
            {
                flag = false;
            }
            // The hint also requires isEligibleForRating, and showing it is recorded in
            // TipGuideManager, the manager that isEligibleForRating checks.
            if (flag && isEligibleForRating())
            {
                delegate.showDialog(ScopeHintDialog.class, null);
                TipGuideManager.getInstance().markOutOfRangeTip();
            }
        }
    }

    private boolean isEligibleForRating()
    {
        // True only for a sprint course whose out-of-range tip hasn't been shown and whose
        // exercise has no supported sheet.
        if (CourseCache.getInstance().isSprintCourse(getCourseId()))
        {
            if (!TipGuideManager.getInstance().isOutOfRangeTipShown() && !SheetTypes.hasSupportedSheet(exercise))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void stopTimer(boolean flag)
    {
        super.stopTimer(flag);
        SoupManager.getInstance().moveToNextSoup();
        int i = getCourseId();
        ExerciseType exercisetype;
        if (paperId != 0)
        {
            exercisetype = ExerciseType.PAPER;
        } else
        {
            exercisetype = ExerciseType.OTHER;
        }
        FrogLogger.getInstance().logPerformance("SubmitExercise", exercisetype.getName());
        long l = getDataId();
        FrogLogger.getInstance().logCourseExerciseClick(l, i, frogPrefix, "submit");
        mergeAnswersFromUpdates();
        accumulateTime();
        Exercise exercise1 = exercise;
        // The old status is kept so that SubmitResultCallback can restore it if the submit fails.
        int j = exercise1.getStatus();
        // Status becomes 1 when isAllQuestionsDone holds and 3 otherwise, before the request is
        // built.
        if (exercise1.isAllQuestionsDone(isCompleted()))
        {
            exercise1.setStatus(1);
        } else
        {
            exercise1.setStatus(3);
        }
        SubmitResultCallback callback = new SubmitResultCallback(this, i, exercise1, j);
        // The submit sends all of the exercise's answers, not only the pending ones, with the next
        // version; the refetch of the same exercise id is added to the queue after it.
        ApiQueue apiqueue = (new SubmittingApiQueue(this)).add(new FinalSubmitRequest(this, i, exercise1, (UserAnswer[])exercise1.getUserAnswers().values().toArray(new UserAnswer[0]), exercise1.getVersion() + 1, shouldSyncAnswers(), callback));
        apiqueue.add(new SubmittedExerciseFetchApi(this, i, l, i)).execute(this);
    }
}
