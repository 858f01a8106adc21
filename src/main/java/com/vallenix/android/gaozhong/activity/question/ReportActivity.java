/*
 * Shows the report for one submitted exercise, identified by the "exercise_id" extra. onCreate
 * reads the intent, fills exercise and exerciseReport from local storage or the saved state
 * through loadExercise, and then starts loader 3. That loader fetches the data it still lacks and,
 * in onLoadComplete, may start a LotteryCardTask and adds one report fragment chosen by sheet type
 * and source. The fragments read all their data through reportListener. finish can be held back to
 * show a register or lock-screen prompt, and broadcasts from those dialogs end the activity or
 * navigate away.
 */
package com.vallenix.android.gaozhong.activity.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.vallenix.android.gaozhong.activity.base.CourseOrSubjectActivity;
import com.vallenix.android.gaozhong.data.exercise.AnswerReport;
import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.gaozhong.data.question.QuestionInfo;
import com.vallenix.android.gaozhong.lotterycard.LotteryCard;
import com.vallenix.android.s.share.ShareAgent;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ActivityNavigator;
import unnamed.AnswerDisplayUtil;
import unnamed.AnswerItem;
import unnamed.ApiUrls;
import unnamed.BaseActivityPresenter;
import unnamed.BaseDialogFragment2;
import unnamed.BroadcastRouter;
import unnamed.ChapterFilter;
import unnamed.CollectionUtils;
import unnamed.ComponentEvent;
import unnamed.DialogArgs;
import unnamed.ExerciseManager;
import unnamed.ExerciseReportFragment;
import unnamed.ExerciseReportFragment2;
import unnamed.ExerciseReportPage;
import unnamed.FrogLogger;
import unnamed.HomeworkReportFragment;
import unnamed.IntentLaunchers;
import unnamed.JamReportFragment;
import unnamed.JsonUtil;
import unnamed.LockScreenPopupDialog;
import unnamed.LockScreenPrefs;
import unnamed.LogUtils;
import unnamed.LotteryCardDialog;
import unnamed.PageContext;
import unnamed.PaperReportFragment;
import unnamed.QuestionCache;
import unnamed.QuestionCollectManager;
import unnamed.QuestionTypes;
import unnamed.RegisterPromptDialog;
import unnamed.ReportDataProvider;
import unnamed.RequestLoaderCallbacks;
import unnamed.ShareHandler;
import unnamed.SheetTypes;
import unnamed.SubjectiveAnswerItem;
import unnamed.TipGuideManager;
import unnamed.ThemeAware;
import unnamed.UserLogic;

public class ReportActivity extends CourseOrSubjectActivity implements ThemeAware {
    /**
     * Copied from the lottery card in onLoadComplete and read by LotteryCardTask and
     * ReportShareAgent; it stays 0 when there is no card.
     */
    int cardType;
    /**
     * Sent together with cardType to ShareInfoApi.createWithAwardId when share info is requested.
     */
    int awardId;

    long exerciseId;
    Exercise exercise;
    ExerciseReport exerciseReport;
    QuestionInfo[] questionInfos;

    /**
     * Set by LotteryCardTask.onPostExecute; it stays null until a card image has loaded.
     */
    LotteryCardDialog rewardDialog;
    /**
     * Created on first use by either the reward dialog's onShare or one of dialogListener's share
     * methods.
     */
    ShareAgent shareAgent;

    /**
     * Read from the "from" extra, with -1 when absent; 10 selects the homework report and group
     * logging, and 12 changes the page name for the enter event.
     */
    int fromSource;
    private int sheetType;
    /**
     * Starts true and is cleared in onPause; on a restore it takes the presenter's firstCreate
     * value. LotteryCardTask shows the dialog only while it is true.
     */
    boolean resumed = true;
    /**
     * Built on the first getPage call and reused afterwards; only the marked flag is refreshed on
     * later calls.
     */
    SubjectiveAnswerItem[] questionStates;

    @Override
    protected final int getLayoutId() {
        // No layout is inflated; the report fragment is added straight into android.R.id.content
        // in onLoadComplete.
        return 0;
    }

    @Override
    protected final void logActivityEnter() {
        // do nothing here
    }

    @Override
    protected final int getWindowBackgroundRes() {
        return R.color.bg_report;
    }

    @Override
    public final String getActivityName() {
        // Used both as the log page name and as the prefix for the share and register-prompt page
        // names.
        return SheetTypes.isSpecialSheetType(sheetType)
                ? "Jam/Report" : "ExerciseReport";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exerciseId = getIntent().getLongExtra("exercise_id", 0);
        fromSource = getIntent().getIntExtra("from", -1);
        sheetType = getIntent().getIntExtra("sheet_type", -1);
        // Source 12 logs under a fixed page name instead of getActivityName().
        if (fromSource == 12) {
            FrogLogger.getInstance().logCourseExerciseEvent(exerciseId, getCourseId(), "SimilarQuestion/Exercise/Report", "enter");
        } else {
            FrogLogger.getInstance().logCourseExerciseEvent(exerciseId, getCourseId(), getActivityName(), "enter");
        }
        // loadExercise fails only when the saved JSON cannot be parsed; the activity then finishes
        // through the overridden finish without starting the loader.
        if (!loadExercise(savedInstanceState)) {
            finish();
            return;
        }
        // Loader id 3, with the saved state passed as the loader arguments.
        getSupportLoaderManager().initLoader(3, savedInstanceState, new RequestLoaderCallbacks() {

            @Override
            protected void onDataLoaded(Object data) {
                exerciseReport = (ExerciseReport) data;
            }

            @Override
            protected Object getCachedData() {
                // The report is returned as cached data only when exercise, report and question
                // infos are all present, for example after a restore or from local copies; a
                // single missing piece returns null and forces loadData.
                return exercise == null || exerciseReport == null || questionInfos == null
                        ? null : exerciseReport;
            }

            @Override
            protected Object loadData() {
                // The exercise must be assigned first, because getSheet returns null while
                // exercise is null and the report request needs the sheet type.
                exercise = ExerciseManager.getInstance().getExerciseLatest(getCourseId(), exerciseId);
                questionInfos = QuestionCache.getQuestionInfos(getSheet().getQuestionIds());
                return ExerciseManager.getInstance()
                        .getExerciseReport(getCourseId(), exerciseId, exercise.getSheet().getType());
            }

            @Override
            protected PageContext getPageContext() {
                return ReportActivity.this.delegate;
            }

            @Override
            protected Class<? extends BaseDialogFragment2> getDialogClass() {
                return ExerciseReportPage.class;
            }

            @Override
            protected void onLoadComplete() {
                // A lottery card is only looked at when the activity was opened with
                // "from_exercise"; type 3 uses the large image URL and every other type uses the
                // thumbnail.
                if (ReportActivity.this.getIntent().getBooleanExtra("from_exercise", false)) {
                    LotteryCard lotteryCard = exerciseReport.getLotteryCard();
                    if (lotteryCard != null) {
                        cardType = lotteryCard.getType();
                        awardId = lotteryCard.getAwardId();
                        String applyUrl = lotteryCard.getApplyUrl();
                        String token = lotteryCard.getToken();
                        String imageUrl = 3 == cardType 
                            ? ApiUrls.getLargeImageUrl(lotteryCard.getImageId())
                            : ApiUrls.getThumbnailUrl(lotteryCard.getImageId());
                        new LotteryCardTask(ReportActivity.this, imageUrl, token, lotteryCard, applyUrl).execute();
                    }
                }
                // The tag check keeps a second report fragment from being added when the load
                // completes again or the fragment was recreated from saved state;
                // onFragmentCreated reconnects a recreated fragment instead.
                if (getSupportFragmentManager().
                        findFragmentByTag(ExerciseReportFragment.class.getSimpleName()) == null) {
                    int sheetType = exercise.getSheet().getType();
                    ExerciseReportFragment fragment;
                    // The checks run in order: special sheet gives Jam, supported sheet gives
                    // Paper, then source 10 gives Homework, and anything else gives
                    // ExerciseReportFragment2. For example, an unsupported sheet type opened with
                    // fromSource 10 gets HomeworkReportFragment.
                    if (SheetTypes.isSpecialSheetType(sheetType)) {
                        fragment = new JamReportFragment();
                    } else if (SheetTypes.isSupportedSheetType(sheetType)) {
                        fragment = new PaperReportFragment();
                    } else if (fromSource == 10) {
                        fragment = new HomeworkReportFragment();
                    } else {
                        fragment = new ExerciseReportFragment2();
                    }
                    fragment.setDataProvider(reportListener);
                    FragmentTransaction transaction =
                            getSupportFragmentManager().beginTransaction();
                    transaction.add(android.R.id.content, fragment,
                            ExerciseReportFragment.class.getSimpleName());
                    // commitAllowingStateLoss avoids the exception a plain commit throws when
                    // loading finishes after the state was saved.
                    transaction.commitAllowingStateLoss();
                    if (!SheetTypes.isSpecialSheetType(sheetType)) {
                        FrogLogger.getInstance().logCost("SubmitExercise");
                    }
                }
            }

        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Fragment fragment = getSupportFragmentManager().
                findFragmentByTag(ExerciseReportFragment.class.getSimpleName());
        // A new intent only triggers a reload when the shown fragment is the homework report.
        if (fragment instanceof HomeworkReportFragment) {
            ((HomeworkReportFragment) fragment).loadGroupReport();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * On a fresh start the submitted exercise and its report come from local storage, and either
     * may be null. On a restore they are parsed from the JSON that onSaveInstanceState wrote. The
     * method returns false only on a parse exception.
     */
    private boolean loadExercise(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            exercise = ExerciseManager.getInstance().
                    getSubmittedExerciseFromLocal(getCourseId(), exerciseId);
            exerciseReport = ExerciseManager.getInstance()
                    .getExerciseReportFromLocal(getCourseId(), exerciseId);
        } else {
            // The "exercise" key is written only when the exercise was non-null, so without it
            // both fields stay null and the loader fetches them.
            if (savedInstanceState.containsKey("exercise")) {
                try {
                    exercise = JsonUtil.fromJson2(
                            savedInstanceState.getString("exercise"),
                            Exercise.class);
                    exerciseReport = JsonUtil.fromJson2(
                            savedInstanceState.getString("exercise_report"),
                            ExerciseReport.class);
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(this, "", e);
                    return false;
                }
            }
            if (delegate instanceof BaseActivityPresenter) {
                resumed = ((BaseActivityPresenter) delegate).firstCreate;
            }
        }
        // Question infos need the sheet, and the sheet needs the exercise, so they are skipped
        // while exercise is null.
        if (exercise != null) {
            questionInfos = QuestionCache.loadQuestionInfos(getSheet().getQuestionIds());
        }
        return true;
    }

    @Override
    public final void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        super.onFragmentCreated(fragment, savedInstanceState);
        // The data provider is not saved with a fragment, so a fragment recreated by the fragment
        // manager gets it again here.
        if (fragment instanceof ExerciseReportFragment) {
            ((ExerciseReportFragment) fragment).setDataProvider(reportListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null values are saved, and loadExercise reads them back under the same keys.
        if (exercise != null) {
            outState.putString("exercise", exercise.writeJson());
        }
        if (exerciseReport != null) {
            outState.putString("exercise_report", exerciseReport.writeJson());
        }
    }

    /**
     * Computed once, when the activity object is constructed, from what getActivityName() returns
     * at that moment.
     */
    private String noRegPopPage = getActivityName() + "/NoneRegPop";
    @Override
    public void finish() {
        // The prompts apply only when the activity was opened with "from_exercise". In that case a
        // trial user for whom checkAndMarkRegisterPromo is true sees the register prompt, and the
        // activity stays open until a broadcast from that dialog ends it.
        if (getIntent().getBooleanExtra("from_exercise", false)) {
            if (UserLogic.getInstance().isTrialUser()
                    && TipGuideManager.getInstance().checkAndMarkRegisterPromo()) {
                FrogLogger.getInstance().logPhaseEvent(noRegPopPage, "enter");
                delegate.showDialog(RegisterPromptDialog.class, null);
                return;
            }
            // The lock-screen prompt is skipped for special sheets and homework (source 10); when
            // it is shown, finishing again waits for its broadcast.
            if (!SheetTypes.isSpecialSheetType(sheetType)
                    && fromSource != 10
                    && LockScreenPrefs.shouldPromoteOnExercise()) {
                // The dialog is told "paper" for supported sheet types and "exercise" otherwise.
                LockScreenPopupDialog.setSource(
                        SheetTypes.isSupportedSheetType(sheetType) ? "paper" : "exercise");
                delegate.showDialog(LockScreenPopupDialog.class, null);
                return;
            }
        }
        super.finish();
    }

    /**
     * Closes the activity without any of the prompts in finish.
     */
    public final void finishSuper() {
        super.finish();
    }

    private ChapterFilter sheetData;
    /**
     * Builds the ChapterFilter from the exercise on first use and calls rebuild. It returns null
     * while exercise is null, and once built it is kept even if exercise is later replaced.
     */
    final ChapterFilter getSheet() {
        if (sheetData == null) {
            if (exercise == null) {
                return null;
            }
            sheetData = new ChapterFilter(exercise);
            sheetData.rebuild();
        }
        return sheetData;
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Adds the two dialog actions to the parent's routes so that handleBroadcast below
        // receives them.
        return super.getBroadcastTargets()
                .addRoute("DIALOG_CANCELED", this)
                .addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        // Cancelling the report page, the register prompt or the lock-screen prompt calls finish,
        // which goes through the prompt checks again.
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            ComponentEvent ce = new ComponentEvent(intent);
            if (ce.matches(this, ExerciseReportPage.class)) {
                finish();
            } else if (ce.matches(this, RegisterPromptDialog.class)) {
                FrogLogger.getInstance().logPhaseClick(noRegPopPage, "cancel");
                finish();
            } else if (ce.matches(this, LockScreenPopupDialog.class)) {
                finish();
            }
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs da = new DialogArgs(intent);
            if (da.matches(this, RegisterPromptDialog.class)) {
                FrogLogger.getInstance().logPhaseClick(noRegPopPage, "register");
                // The register button opens login and leaves the activity open, while the
                // lock-screen button opens its settings and then finishes.
                ActivityNavigator.openLogin(this, "backpop");
            } else if (da.matches(this, LockScreenPopupDialog.class)) {
                ActivityNavigator.openLockScreenSetting(this, true);
                finish();
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    /**
     * Each share target creates shareAgent if needed and then calls one ShareAgent method;
     * ReportShareAgent attaches this listener to the ShareDialog it opens.
     */
    ShareHandler dialogListener = new ShareHandler() {

        @Override
        public void shareToQq() {
            super.shareToQq();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ReportActivity.this);
            }
            shareAgent.shareDefault(ReportActivity.this);
        }

        @Override
        public void shareToQzone() {
            super.shareToQzone();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ReportActivity.this);
            }
            shareAgent.shareWithFlag(ReportActivity.this, true);
        }

        @Override
        public void shareToWechat() {
            super.shareToWechat();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ReportActivity.this);
            }
            shareAgent.shareToWechatSession(ReportActivity.this, true);
        }

        @Override
        public void shareToWechatTimeline() {
            super.shareToWechatTimeline();
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ReportActivity.this);
            }
            shareAgent.shareToWechatMoments(ReportActivity.this, true);
        }

        @Override
        public void shareToPackage(String packageName, String imagePath) {
            super.shareToPackage(packageName, imagePath);
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ReportActivity.this);
            }
            shareAgent.shareTextToApp(ReportActivity.this, packageName, imagePath);
        }

        @Override
        public void shareToApp(String packageName, String imagePath) {
            super.shareToApp(packageName, imagePath);
            if (shareAgent == null) {
                shareAgent = new ReportShareAgent(ReportActivity.this);
            }
            shareAgent.shareImageToApp(ReportActivity.this, packageName, imagePath);
        }

        @Override
        public String getShareContent() {
            return getActivityName() + "/Card";
        }

    };

    /**
     * Report fragments get all their data from here; it reads the activity fields on every call,
     * so fragments see whatever the loader stored last.
     */
    ReportDataProvider reportListener = new ReportDataProvider() {

        @Override
        public int getHomeworkId() {
            // -1 when the extra is absent, and the same applies to the group id below.
            return getIntent().getIntExtra("homework_id", -1);
        }

        @Override
        public int getGroupId() {
            return getIntent().getIntExtra("group_id", -1);
        }

        @Override
        public Exercise getExercise() {
            return exercise;
        }

        @Override
        public ExerciseReport getReport() {
            return exerciseReport;
        }

        @Override
        public ChapterFilter getPageInfo() {
            return getSheet();
        }

        @Override
        public void startPlayback() {
            // Both solution actions log under "GroupExerciseReport" for homework; otherwise they
            // log a performance event.
            if (fromSource == 10) {
                FrogLogger.getInstance().logClick("GroupExerciseReport", "checkAnswer");
            } else {
                FrogLogger.getInstance().logPerformance("ViewAnalysis", "faultanalysis");
            }
            FrogLogger.getInstance().logCourseExerciseClick(exerciseId, getCourseId(), getActivityName(),
                    "faultanalysis");
            // Opens the solution at question 0 with flag 1; stopPlayback below passes flag 0, and
            // selectPage passes flag 0 with the given index.
            IntentLaunchers.openExerciseSolution(ReportActivity.this, getCourseId(),
                    exerciseId, 0, 1, fromSource, getHomeworkId());
        }

        @Override
        public void stopPlayback() {
            if (fromSource == 10) {
                FrogLogger.getInstance().logClick("GroupExerciseReport", "checkAnswer");
            } else {
                FrogLogger.getInstance().logPerformance("ViewAnalysis", "allanalysis");
            }
            FrogLogger.getInstance().logCourseExerciseClick(exerciseId, getCourseId(), getActivityName(),
                    "allanalysis");
            IntentLaunchers.openExerciseSolution(ReportActivity.this, getCourseId(),
                    exerciseId, 0, 0, fromSource, getHomeworkId());
        }

        @Override
        public void selectPage(int questionIndex) {
            FrogLogger.getInstance().logCourseExerciseClick(exerciseId, getCourseId(), getActivityName(),
                    "itemAnalysis");
            IntentLaunchers.openExerciseSolution(ReportActivity.this, getCourseId(),
                    exerciseId, questionIndex, 0, fromSource, getHomeworkId());
        }

        @Override
        public AnswerItem getPage(int questionIndex) {
            // build the per-question states once, then refresh the collected flag on each call
            if (questionStates == null) {
                // The question count comes from the sheet's id list, while indexes[i] gives the
                // key used to look up the answer and to build the item.
                int questionCount = getSheet().getQuestionIds().size();
                AnswerReport[] answers = exerciseReport.getAnswers();

                questionStates = new SubjectiveAnswerItem[questionCount];
                for (int i = 0; i < questionCount; i++) {
                    int qid = getSheet().indexes[i];
                    questionStates[i] = new SubjectiveAnswerItem(qid);
                    QuestionInfo info = CollectionUtils.getSafely(questionInfos, i);
                    // A missing question info is treated as type 0.
                    int type = info == null ? 0 : info.getType();
                    int status;
                    // For known types, or for any homework question, the status comes from the
                    // answer: no answer or isType10 gives 10, correct gives 1, isType12 gives 12,
                    // isType11 gives 11, and otherwise a raw status of 0 gives 0 and anything else
                    // gives -1. For example, an incorrect answer with raw status 5 that matches
                    // none of the helpers gets -1. Questions of unknown type always get 11.
                    if (QuestionTypes.isAnyKnownType(type) || fromSource == 10) {
                        AnswerReport answerReport = CollectionUtils.getSafely(answers, qid);
                        if (answerReport == null || AnswerDisplayUtil.isType10(answerReport.getStatus())) {
                            status = 10;
                        } else if (answerReport.isCorrect()) {
                            status = 1;
                        } else if (AnswerDisplayUtil.isType12(answerReport.getStatus())) {
                            status = 12;
                        } else if (AnswerDisplayUtil.isType11(answerReport.getStatus())) {
                            status = 11;
                        } else {
                            status = answerReport.getStatus() == 0 ? 0 : -1;
                        }
                    } else {
                        status = 11;
                    }
                    questionStates[i].status = status;
                }
            }

            // The collected flag is looked up again on every call by the question id at this
            // index, so changes made elsewhere appear when the fragment asks again.
            int qid = getSheet().getQuestionIds().get(questionIndex);
            boolean marked = QuestionCollectManager.getInstance().isCollected(qid);
            // questionIndex must be below the question count, or the array access throws.
            questionStates[questionIndex].marked = marked;
            return questionStates[questionIndex];
        }

    };
}
