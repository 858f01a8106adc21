/*
 * Handles push-notification intents on an IntentService worker thread, dispatching on the integer
 * "type" extra. Type 0 registers the device's push channel with the server and stores the returned
 * id as the device key, and type 1 opens a message. Types 2, 3, 4 and 7 open a homework group, the
 * leaderboard, a group after a bulletin sync, or an exercise report. These screen-opening branches
 * send the user to the home screen when logged out, when an id is missing, when the group isn't
 * found or when a request throws. Network calls are made synchronously.
 */
package com.vallenix.android.gaozhong.service;

import android.app.IntentService;
import android.content.Intent;

import com.vallenix.android.s.activity.discovery.LeaderBoardActivity;
import com.vallenix.android.s.data.addon.PushDevice;
import com.vallenix.android.s.homework.HomeworkGroupBulletin;
import com.vallenix.android.s.homework.HomeworkGroupInfo;
import com.vallenix.android.s.homework.HomeworkListActivity;

import java.util.List;
import java.util.Map;

import unnamed.AppPreferences;
import unnamed.HomeworkGroupBulletinSyncApi;
import unnamed.HomeworkStore;
import unnamed.IntentLaunchers;
import unnamed.ListHomeworkGroupApi;
import unnamed.LogUtils;
import unnamed.RegisterPushDeviceApi;
import unnamed.StringUtils;
import unnamed.UrlRouter;
import unnamed.UserLogic;

public class PushMessageReceiverService extends IntentService {

    public PushMessageReceiverService() {
        // The name labels the IntentService worker thread.
        super("PushMessageReceiverService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An absent extra gives -1, which matches no case, so the intent is ignored; types 5, 6
        // and other values are ignored the same way.
        int type = intent.getIntExtra("type", -1);

        switch (type) {
            case 0:
                // 推送渠道ID
                String channelId = intent.getStringExtra("channel_id");
                AppPreferences appPreferences = AppPreferences.getInstance();
                // Registration happens once: a stored key skips it, while a failed call leaves the
                // key blank so a later intent retries.
                if (StringUtils.isBlank(appPreferences.getPushDeviceKey()) && StringUtils.isNotBlank(channelId)) {
                    PushDevice pushDevice = PushDevice.newInstance(channelId);
                    try {
                        // A blocking call, which is acceptable because onHandleIntent runs off the
                        // main thread.
                        pushDevice = (PushDevice) new RegisterPushDeviceApi(pushDevice).callSync(null, false);
                        if (pushDevice != null) {
                            // The server-assigned id, as text, becomes the device key.
                            AppPreferences.getInstance().setPushDeviceKey(String.valueOf(pushDevice.getId()));
                        }
                    } catch (Exception ex) {
                        LogUtils.logErrorWithThrowable(this, "", ex);
                    }
                }
                break;
            case 1:
                int messageId = intent.getIntExtra("message_id", -1);
                String url = intent.getStringExtra("url");
                UrlRouter.openMessage(messageId, url, true);
                break;
            case 2:
                int groupId = intent.getIntExtra("group_id", -1);
                // -1 means no group id was sent.
                if (groupId != -1 && UserLogic.getInstance().isLoggedIn()) {
                    try {
                        List<HomeworkGroupInfo> groupInfos = (List<HomeworkGroupInfo>) new ListHomeworkGroupApi().callSync(null, false);

                        HomeworkGroupInfo groupInfo = null;
                        // There is no break here, so with duplicate ids the last match wins; a
                        // null list throws and lands in the catch, which opens home.
                        for (HomeworkGroupInfo info : groupInfos) {
                            if (info.getId() == groupId) {
                                groupInfo = info;
                            }
                        }

                        // Login is checked again because it can change during the network call.
                        if (groupInfo == null || !UserLogic.getInstance().isLoggedIn()) {
                            // 没有找到班级ID，或者登陆已经过期
                            UrlRouter.openHome(false);
                            return;
                        }

                        Intent startIntent = new Intent(getApplicationContext(), HomeworkListActivity.class);
                        // The group is passed to the activity in its JSON form.
                        startIntent.putExtra("group_info", groupInfo.writeJson());
                        UrlRouter.startIntent(startIntent);
                    } catch (Exception ex) {
                        LogUtils.logErrorWithThrowable(this, "", ex);
                        UrlRouter.openHome(false);
                    }
                } else {
                    // 没有班级ID，或者登陆已经过期
                    UrlRouter.openHome(false);
                }
                break;
            case 3:
                if (!UserLogic.getInstance().isLoggedIn()) {
                    UrlRouter.openHome(false);
                } else {
                    Intent startIntent = new Intent(getApplicationContext(), LeaderBoardActivity.class);
                    startIntent.putExtra("index", 1);
                    UrlRouter.startIntent(startIntent);
                }
                break;
            case 4:
                // Like type 2, but it also syncs group bulletins.
                groupId = intent.getIntExtra("group_id", -1);
                openHomeworkGroup(groupId);
                break;
            case 7:
                groupId = intent.getIntExtra("group_id", -1);
                int homeworkId = intent.getIntExtra("homework_id", -1);
                int courseSetId = intent.getIntExtra("course_id", -1);
                // The exercise id is a long extra while the others are ints; each defaults to -1.
                long sheetId = intent.getLongExtra("exercise_id", -1);
                int sheetType = intent.getIntExtra("sheet_type", -1);
                openHomeworkExercise(groupId, homeworkId, courseSetId, sheetId, sheetType);
                break;
        }

    }

    /**
     * Same lookup as type 2, except that it stops at the first matching id.
     */
    private void openHomeworkGroup(int groupId) {
        if (groupId != -1 && UserLogic.getInstance().isLoggedIn()) {
            try {
                List<HomeworkGroupInfo> groupInfos = (List<HomeworkGroupInfo>) new ListHomeworkGroupApi().callSync(null, false);

                HomeworkGroupInfo groupInfo = null;
                for (HomeworkGroupInfo info : groupInfos) {
                    if (info.getId() == groupId) {
                        groupInfo = info;
                        break;
                    }
                }

                // The bulletins are saved before the group check, so the cache updates even when
                // the user is sent home.
                Map<Integer, HomeworkGroupBulletin> bulletinInfos = (Map<Integer, HomeworkGroupBulletin>) new HomeworkGroupBulletinSyncApi().callSync(null, false);
                HomeworkStore.getInstance().saveBulletins(bulletinInfos);

                if (groupInfo == null || !UserLogic.getInstance().isLoggedIn()) {
                    // 没有找到班级ID，或者登陆已经过期
                    UrlRouter.openHome(false);
                    return;
                }

                Intent startIntent = new Intent(getApplicationContext(), HomeworkListActivity.class);
                startIntent.putExtra("group_info", groupInfo.writeJson());
                UrlRouter.startIntent(startIntent);
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable(this, "", ex);
                UrlRouter.openHome(false);
            }
        } else {
            // 没有班级ID，或者登陆已经过期
            UrlRouter.openHome(false);
        }
    }

    /**
     * Opens the report for one homework exercise, after confirming that the group still appears in
     * the user's group list.
     */
    private void openHomeworkExercise(int groupId, int homeworkId, int courseId, long exerciseId, int sheetType) {
        // Any of the five ids left at its -1 default sends the user home.
        if (groupId == -1 || homeworkId == -1 || courseId == -1 || exerciseId == -1 || sheetType == -1) {
            UrlRouter.openHome(false);
            return;
        } else if (!UserLogic.getInstance().isLoggedIn()){
            UrlRouter.openHome(false);
            return;
        }

        try {
            List<HomeworkGroupInfo> groupInfos = (List<HomeworkGroupInfo>) new ListHomeworkGroupApi().callSync(null, false);

            HomeworkGroupInfo groupInfo = null;
            for (HomeworkGroupInfo info : groupInfos) {
                if (info.getId() == groupId) {
                    groupInfo = info;
                    break;
                }
            }

            if (groupInfo == null || !UserLogic.getInstance().isLoggedIn()) {
                // 没有找到班级ID，或者登陆已经过期
                UrlRouter.openHome(false);
                return;
            }

            UrlRouter.startIntent(IntentLaunchers.createReportIntent(getApplicationContext(),
                    courseId, exerciseId, groupId, homeworkId, 10, false, sheetType));
        } catch (Exception ex) {
            LogUtils.logErrorWithThrowable(this, "", ex);
            // Any exception from the lookup falls back to the home screen.
            UrlRouter.openHome(false);
        }
    }
}
