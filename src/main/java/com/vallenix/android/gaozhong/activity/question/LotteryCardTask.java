/*
 * Loads a lottery card image in the background and then builds the reward dialog on the
 * ReportActivity that started the task. doInBackground gets the image through SvgBitmapCache.
 * onPostExecute runs on the main thread: on failure it may call the give-up API, and on success it
 * logs an enter event and stores the dialog in activity.rewardDialog. The dialog's listener reads
 * and writes the activity's cardType, rewardDialog, shareAgent and resumed fields, and these
 * shared fields link this task with ReportActivity and ReportShareAgent.
 */
package com.vallenix.android.gaozhong.activity.question;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.lotterycard.LotteryCard;
import com.vallenix.android.s.tutor.TutorDownloadStore;

import unnamed.ApiUrls;
import unnamed.FrogLogger;
import unnamed.IntentLaunchers;
import unnamed.LogUtils;
import unnamed.LotteryCardDialog;
import unnamed.LotteryDialogListener;
import unnamed.LotteryGiveupApi;
import unnamed.SvgBitmapCache;

/**
 * Holds everything the dialog needs from the lottery card that ReportActivity read in
 * onLoadComplete, so the task never reads the report again.
 */
final class LotteryCardTask extends AsyncTask<Void, Void, BitmapDrawable> {
    final ReportActivity activity;
    final String imageUrl;
    final String token;
    final LotteryCard lotteryCard;
    final String applyUrl;

    LotteryCardTask(ReportActivity activity, String imageUrl, String token, LotteryCard lotteryCard, String applyUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.token = token;
        this.lotteryCard = lotteryCard;
        this.applyUrl = applyUrl;
    }

    @Override
    protected final BitmapDrawable doInBackground(Void[] params) {
        // Runs on a worker thread, and any failure that loadBitmap catches comes back as null,
        // which onPostExecute treats as "no image".
        return loadBitmap();
    }

    @Override
    protected final void onPostExecute(BitmapDrawable result) {
        super.onPostExecute(result);
        // When no image could be loaded no dialog is shown; card types 1, 2 and 3 are reported
        // through LotteryGiveupApi, and any other type is dropped silently.
        if (result == null) {
            if ((activity.cardType == 1 || activity.cardType == 2 || activity.cardType == 3)) {
                new LotteryGiveupApi(activity.getCourseId(), token).call(activity);
            }
        } else {
            if (activity != null) {
                if (activity.cardType == 3) {
                    FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Coupon", "enter");
                    // The enter event is split into "enterok" and "entermore" by the same
                    // isTutorInstalled check that later picks the branch in onAction.
                    if (TutorDownloadStore.isTutorInstalled()) {
                        FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Coupon", "enterok");
                    } else {
                        FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Coupon", "entermore");
                    }
                } else {
                    FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Card", "enter");
                }
                // The dialog is stored on the activity before it is shown, because onClose and
                // ReportShareAgent.onShareInfoLoaded both read activity.rewardDialog.
                activity.rewardDialog = LotteryCardDialog.create(activity, result, lotteryCard, new LotteryDialogListener() {
                    @Override
                    public void onClose() {
                        if (activity.cardType == 3) {
                            FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Coupon", "close");
                        } else {
                            FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Card", "close");
                        }
                        // Closing an unrevealed card of any nonzero type reports a give-up; a
                        // revealed card or type 0 sends nothing.
                        if (activity.cardType != 0 && !activity.rewardDialog.isRevealed()) {
                            new LotteryGiveupApi(activity.getCourseId(), token).call(activity);
                        }
                    }

                    @Override
                    public void onShare() {
                        FrogLogger.getInstance().logCourseClick(activity.getCourseId(), activity.getActivityName() + "/Card",
                                "Share/all");
                        // The share agent is created lazily and kept on the activity, so this path
                        // and ReportActivity.dialogListener share whichever instance was made
                        // first.
                        if (activity.shareAgent == null) {
                            activity.shareAgent = new ReportShareAgent(activity);
                        }
                        activity.shareAgent.prepareShare(activity);
                    }

                    @Override
                    public void onAction() {
                        // Type 3 either updates the installed package or opens the card's intro
                        // link in a browser; every other type opens the apply screen with the full
                        // API URL built from applyUrl under the "url" argument.
                        if (activity.cardType == 3) {
                            if (TutorDownloadStore.isTutorInstalled()) {
                                FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Coupon", "ok");
                                TutorDownloadStore.updateTutorPackage();
                            } else {
                                FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Coupon", "more");
                                IntentLaunchers.openBrowser((Context) activity, lotteryCard.getIntroLink().getUrl());
                            }
                        } else {
                            FrogLogger.getInstance().logCourseEvent(activity.getCourseId(), "Card", "get");
                            BaseActivity baseActivity = activity;
                            String url = ApiUrls.getApiUrl(applyUrl);
                            Bundle args = new Bundle();
                            args.putString("url", url);
                            IntentLaunchers.openAwardCardApply(baseActivity, args);
                        }
                    }
                });
                // ReportActivity clears resumed in onPause, so if the image arrives while the
                // activity is paused the dialog is built and stored but not shown here.
                if (activity.resumed) {
                    activity.rewardDialog.show();
                }
            }
        }
    }

    /**
     * Only ApiException and RequestAbortedException are caught and logged, and both lead to null;
     * any other exception from getBitmap is not caught here.
     */
    private BitmapDrawable loadBitmap() {
        try {
            Bitmap bitmap = SvgBitmapCache.getInstance()
                    .getBitmap(imageUrl, true);
            return new BitmapDrawable(activity.getResources(), bitmap);
        } catch (ApiException e) {
            LogUtils.logErrorWithThrowable("error: ", "", e);
        } catch (RequestAbortedException e) {
            LogUtils.logErrorWithThrowable("error: ", "", e);
        }
        return null;
    }
}
