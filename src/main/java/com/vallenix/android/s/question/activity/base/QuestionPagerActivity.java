package com.vallenix.android.s.question.activity.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.gaozhong.activity.base.CourseOrSubjectActivity;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.gaozhong.service.MediaPlayService;
import com.vallenix.android.gaozhong.ui.question.PagerFragmentViewPager;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Random;

import unnamed.AbstractKeyValueStore;
import unnamed.AppPreferences;
import unnamed.BaseQuestionFragment;
import unnamed.BroadcastRouter;
import unnamed.CollectStateMessage;
import unnamed.ComponentEvent;
import unnamed.CorrectionSelectorCache;
import unnamed.DeviceUtils;
import unnamed.DialogArgs;
import unnamed.FrogLogger;
import unnamed.GotQuestionMessage;
import unnamed.ImageTipFragment;
import unnamed.InputTagUtil;
import unnamed.ViewAnimUtils;
import unnamed.LogUtils;
import unnamed.ActivityStack;
import unnamed.MediaPlayBinder;
import unnamed.MediaPlayerCallback;
import unnamed.MediaPlayerController;
import unnamed.PageFragmentProvider;
import unnamed.ProgressViewUtils;
import unnamed.QuestionCollectManager;
import unnamed.QuestionPagerFragment;
import unnamed.RenderPostMessage;
import unnamed.ScratchFragment;
import unnamed.ScratchHost;
import unnamed.SubjectListHandler;
import unnamed.TipFragment;
import unnamed.TipGuideManager;
import unnamed.TipListener;
import unnamed.TrafficWarningDialog;
import unnamed.UbbSelectorCache;
import unnamed.UpdateCollectMessage;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * Base pager activity for questions: it maps pager positions to question indices, owns the bound
 * media service, the scratch pad fragment and tip overlays, and routes broadcasts to its
 * subclasses.
 */
public abstract class QuestionPagerActivity extends CourseOrSubjectActivity {

    @ViewInject(id = R.id.pager)
    protected PagerFragmentViewPager pager;
    @ViewInject(id = R.id.container_tip)
    protected ViewGroup tipContainer;
    @ViewInject(id = R.id.container_single_fragment)
    public ViewGroup singleFragmentContainer;

    public int loadingState;
    protected int savedArrayIndex = -1;
    MediaPlayService mediaService;

    private Runnable adapterWaitCallback;

    @Override
    protected void onResume() {
        super.onResume();
        ProgressViewUtils.keepScreenOn(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ProgressViewUtils.allowScreenOff(this);
        InputTagUtil.clearAllCaches();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused on stop only when no activities remain on the stack, so audio keeps
        // playing while moving to another screen in the app.
        if (null != mediaService && ActivityStack.getInstance().isEmpty()) {
            mediaService.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Per-context selector caches are cleared before super.onDestroy, while this context is
        // still valid as a key.
        UbbSelectorCache.removeForContext(this);
        CorrectionSelectorCache.removeForContext(this);
        super.onDestroy();

        // The service is unbound only if a connection delivered it; a bind that never connected is
        // not unbound here.
        if (null != mediaService) {
            mediaService.pause();
            unbindService(serviceConnection);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a question index rather than a pager position, because several questions can
        // share one page.
        outState.putInt("saved_array_index", getCurrentIndex());
    }

    protected void restoreState(Bundle initState) {
        savedArrayIndex = initState.getInt("saved_array_index", -1);
    }

    @Override
    public void onFragmentCreated(Fragment fragment, Bundle savedInstanceState) {
        super.onFragmentCreated(fragment, savedInstanceState);

        if (fragment instanceof ScratchFragment) {
            ((ScratchFragment) fragment).setHost(solutionCallback);
            solutionCallback.start();
        }
    }

    protected final boolean isPagerUnavailable() {
        return getPagerAdapterHelper() == null || pager == null;
    }

    public final int getCurrentIndex() {
        if (isPagerUnavailable()) {
            // Before the pager and adapter exist, the restored index is used, or 0 if there is
            // none.
            return savedArrayIndex >= 0 ? savedArrayIndex : 0;
        } else {
            Fragment fragment = getCurrentFragment();
            // A nested question pager holds the true question index; otherwise the outer page's
            // start index is used.
            if (fragment instanceof QuestionPagerFragment) {
                return ((QuestionPagerFragment) fragment).getPageIndex();
            } else {
                return toQuestionIndex(getPagerCurrentItem());
            }
        }
    }

    protected final int toPagerPosition(int questionIndex) {
        return (getPagerAdapterHelper() == null) ? -1 : getPagerAdapterHelper().findPosition(questionIndex);
    }

    public final int toQuestionIndex(int pagerPosition) {
        return (getPagerAdapterHelper() == null) ? -1 : getPagerAdapterHelper().getStartIndex(pagerPosition);
    }

    protected final int getPagerCurrentItem() {
        return (pager == null) ? -1 : pager.getCurrentItem();
    }

    protected final Fragment getCurrentFragment() {
        return isPagerUnavailable() ? null : getPagerAdapterHelper().createFragment(pager);
    }

    protected final Fragment getFragmentAt(int index) {
        return isPagerUnavailable() ? null : getPagerAdapterHelper().createFragment(pager, index);
    }

    protected final void refreshCurrentPage() {
        showIndex(getCurrentIndex(), false);
    }

    /**
     * Does nothing until the media service is connected; onServiceConnected calls this again
     * through refreshCurrentPage.
     */
    public final void showIndex(final int index, boolean wait4adatper) {
        if (null == mediaService) {
            return;
        }

        Fragment fragment = getCurrentFragment();
        if (fragment instanceof BaseQuestionFragment) {
            // Rendering starts only if the requested index is still the visible one, which drops
            // stale requests after a page change.
            if (index != -1 && index == getCurrentIndex()) {
                setSelectable(true);
                mediaService.setListener((MediaPlayerCallback) null);
                ((BaseQuestionFragment) fragment).onRenderStart();
            }
        } else if (fragment == null && wait4adatper && index != -1 && index == savedArrayIndex) {
            adapterWaitCallback = new Runnable() {
                @Override
                public void run() {
                    setSelectable(false);
                    showIndex(index, true);
                }
            };
            pager.postDelayed(adapterWaitCallback, initialDelay);
        }
    }

    /**
     * Cancels any pending adapter-wait retry; the flag only controls whether the cancellation is
     * logged.
     */
    private void setSelectable(boolean removeWait4AdapterCallback) {
        if (null != adapterWaitCallback) {
            if (removeWait4AdapterCallback) {
                LogUtils.logError(QuestionPagerActivity.this, "removeWait4AdapterCallback");
            }
            pager.removeCallbacks(adapterWaitCallback);
            adapterWaitCallback = null;
        }
    }

    public final void pauseMediaPlayer() {
        stopMedia(false);
    }

    /**
     * Always pauses playback; with clearCache set, it also releases the player's editor when the
     * controller is enabled.
     */
    public final void stopMedia(boolean clearCache) {
        if (null != mediaService) {
            mediaService.pause();
        }

        if (clearCache) {
            if (mediaControl != null && mediaControl.getEditor() != null && mediaControl.isEnabled()) {
                mediaControl.getEditor().release();
            }
        }
    }

    /**
     * The first call starts the bind and still returns null; callers get the service only after
     * onServiceConnected.
     */
    public final MediaPlayerController getMediaPlayer() {
        if (null == mediaService) {
            bindService(new Intent(this, MediaPlayService.class), serviceConnection, BIND_AUTO_CREATE);
        }
        return mediaService;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.logTag(MediaPlayService.class.getSimpleName());
            mediaService = ((MediaPlayBinder) service).getService();
            refreshCurrentPage();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The traffic warning is shown at most once: on mobile data it is shown, stored as shown, and
     * this call returns false. Later calls, or Wi-Fi, or no connection, return true.
     */
    public final boolean checkMembership() {
        if (AppPreferences.getInstance().isMediaPlayWarningShown()) {
            return true;
        }
        if (DeviceUtils.isNetworkConnected() && !DeviceUtils.isWifiConnected()) {
            AppPreferences.getInstance().setMediaPlayWarningShown(true);
            delegate.showDialog(TrafficWarningDialog.class, null);
            return false;
        }
        return true;
    }

    /**
     * Built during field initialization, so a subclass override of createPlayerCallback runs
     * before that subclass's own fields are set.
     */
    protected final AbstractKeyValueStore mediaControl = createPlayerCallback();

    protected AbstractKeyValueStore createPlayerCallback() {
        return new AbstractKeyValueStore() {
            @Override
            public MediaPlayerController getEditor() {
                return getMediaPlayer();
            }

            @Override
            public boolean isReady() {
                return checkMembership();
            }

            @Override
            public void setMode(int position) {
                showIndex(position, true);
            }
        };
    }

    protected final SubjectListHandler solutionCache = new SubjectListHandler();

    protected final boolean isCurrentAvailable() {
        return isCollected(getCurrentIndex());
    }

    public boolean isCollected(int index) {
        int feedbackId = getQuestionIdAt(index);
        return QuestionCollectManager.getInstance().isCollected(feedbackId);
    }

    protected abstract int getQuestionIdAt(int index);

    protected abstract QuestionWithSolution getSolutionAt(int index);

    public final void setCollected(boolean bool) {
        QuestionWithSolution solution = getSolutionAt(getCurrentIndex());
        if (solution == null) {
            return;
        }
        int cid = getCourseId();
        // A positive course id uses the course-based collect calls; otherwise phase and subject
        // identify the question.
        if (cid > 0) {
            int solutionId = solution.getId();
            if (bool) {
                FrogLogger.getInstance().logCourseClick(cid, getActivityName(), "collect");
                QuestionCollectManager.getInstance().collectQuestionLegacy(this, cid, solutionId);
            } else {
                FrogLogger.getInstance().logCourseClick(cid, getActivityName(), "nocollect");
                QuestionCollectManager.getInstance().uncollectQuestionLegacy(this, cid, solutionId);
            }
        } else {
            int phaseId = UserLogic.getInstance().getPhaseId4();
            int subjectId = getSubjectId();
            int solutionId = solution.getId();
            if (bool) {
                FrogLogger.getInstance().logSubjectClick(subjectId, getActivityName(), "collect");
                QuestionCollectManager.getInstance().collectQuestion(this, phaseId, subjectId, solutionId);
            } else {
                FrogLogger.getInstance().logSubjectClick(subjectId, getActivityName(), "nocollect");
                QuestionCollectManager.getInstance().uncollectQuestion(this, phaseId, subjectId, solutionId);
            }
        }
    }

    protected abstract long getDataId();

    public final boolean isFromSpecialEntry() {
        // The "from" extra value 10 marks the special entry.
        return getIntent().getIntExtra("from", -1) == 10;
    }

    protected abstract PageFragmentProvider getPagerAdapterHelper();

    @Override
    public BroadcastRouter getBroadcastTargets() {
        return super.getBroadcastTargets()
                .addRoute("DIALOG_CANCELED", this)
                .addRoute("DIALOG_BUTTON_CLICKED", this)
                .addRoute("got_question", this)
                .addRoute("do_collect", this)
                .addRoute("update_collect", this);
    }

    @Override
    public void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("DIALOG_CANCELED")) {
            onDialogCanceled(new ComponentEvent(intent));

        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            // A button on the traffic warning goes to the current question fragment; every other
            // dialog goes to the subclass.
            if (args.matches(this, TrafficWarningDialog.class)) {
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseQuestionFragment) {
                    ((BaseQuestionFragment) fragment).onTrafficWarningConfirmed();
                }
            } else {
                onDialogButtonClicked(args);
            }

        } else if (intent.getAction().equals("got_question")) {
            onGotQuestion(new GotQuestionMessage(intent));

        } else if (intent.getAction().equals("do_collect")) {
            onDoCollect(new CollectStateMessage(intent));

        } else if (intent.getAction().equals("update_collect")) {
            // The message is built only from the intent; its contents are not used here.
            new UpdateCollectMessage(intent);
            onCollectUpdated();

        } else {
            super.handleBroadcast(intent);
        }
    }

    protected abstract void onDialogCanceled(ComponentEvent event);

    protected abstract void onDialogButtonClicked(DialogArgs dialogArgs);

    protected abstract void onGotQuestion(GotQuestionMessage event);

    protected abstract void onDoCollect(CollectStateMessage event);

    protected abstract void onCollectUpdated();

    public final void setupFragments() {
        // 第一次进入答题页面,需要做以下操作:
        // 创建用户记录演算的Fragment
        // 提示用户记录演算
        InputTagUtil.clearAllCaches();
        // The tag check prevents a second scratch fragment after recreation, because the fragment
        // manager restores the old one. onFragmentCreated then reattaches the host.
        if (getSupportFragmentManager().findFragmentByTag(ScratchFragment.class.getSimpleName()) == null) {
            ScratchFragment scratchFragment = new ScratchFragment();
            scratchFragment.setHost(solutionCallback);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(singleFragmentContainer.getId(),
                    scratchFragment,
                    ScratchFragment.class.getSimpleName());
            transaction.commit();
        }

        // The scratch tip is shown only once per install, and is marked as shown as soon as it is
        // displayed.
        if (!TipGuideManager.getInstance().hasScratchQuestionTip()) {
            showTipWithListener(ImageTipFragment.newInstance(R.drawable.tip_scratch_question));
            TipGuideManager.getInstance().markScratchQuestionTip();
        }
    }

    protected void onDismissTip() {
    }

    private ScratchHost solutionCallback = new ScratchHost() {
        public void save() {
            onDismissTip();
        }

        public void start() {
            ViewAnimUtils.animate(singleFragmentContainer, 1);
        }

        public boolean isFinished() {
            removeFragmentByClass(ScratchFragment.class);
            return true;
        }

        public long getTimestamp() {
            return getDataId();
        }

        public int getPosition() {
            return getQuestionIdAt(getCurrentIndex());
        }
    };

    protected final void showTipWithListener(TipFragment fragment) {
        fragment.setListener(dialogListener);
        showTipFragment(fragment);
    }

    protected final void showTipFragment(TipFragment fragment) {
        tipContainer.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(tipContainer.getId(), fragment, TipFragment.class.getSimpleName());
        // Allows state loss, so a tip shown after onSaveInstanceState does not throw; it may be
        // lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    private TipListener dialogListener = new TipListener() {
        @Override
        public void onShow() {
            ViewAnimUtils.animate(tipContainer, 3);
        }

        @Override
        public boolean canDismiss() {
            ProgressViewUtils.dismissFragment(TipFragment.class.getSimpleName());
            return true;
        }
    };

    public final void removeFragmentByClass(Class clazz) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.view_out_top_down, 0, 0);
        // Assumes a fragment with that class-name tag exists; remove(null) would fail.
        transaction.remove(getSupportFragmentManager().findFragmentByTag(clazz.getSimpleName()));
        transaction.commit();
    }

    public void onPageSelected(int position) {
        InputTagUtil.applyCacheState(true);
    }


    // Random base so the message ids are unlikely to clash with other messages
    int refreshMessageId = new Random().nextInt();
    /**
     * Both message ids derive from one random base, so they always differ by 1; nextInt may
     * overflow at MAX_VALUE, which wraps to MIN_VALUE and still differs.
     */
    int dataMessageId = refreshMessageId + 1;
    private final int initialDelay = 100;

    public final void sendRefreshMessage() {
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(refreshMessageId), initialDelay);
    }

    protected final void sendDelayedMessage(int index) {
        // The data message carries the question index in arg1 and is delayed by 400 ms, compared
        // with 100 ms for a refresh.
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(dataMessageId, index, 0), 400);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshMessageId) {
                // Messages that arrive while loadingState is not 0 are dropped, not queued again.
                if (loadingState != 0) {
                    return;
                }
                Fragment fragment = getCurrentFragment();
                if (fragment instanceof BaseQuestionFragment) {
                    ((BaseQuestionFragment) fragment).render2(true);
                }

            } else if (msg.what == dataMessageId) {
                if (loadingState != 0) {
                    return;
                }
                delegate.broadcast(new RenderPostMessage(msg.arg1));
            }
        }
    };
}
