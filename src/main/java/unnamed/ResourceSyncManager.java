/*
 * Runs incremental resource sync for the logged-in user. sync() checks the phase, login and cursor
 * age, then calls ResourceSyncApi inside a background AsyncTask. handleSyncResult sorts the
 * returned entries by timestamp and hands each one to the single handler whose URL pattern matches
 * its key. It deals itself with the clear-all key "/" and minimum-version keys, and then moves the
 * stored cursor forward. The syncing flag stops overlapping runs. After a sync, or when the cursor
 * is still recent, syncTimeoutCheck and refreshPeriodic run follow-up fetches.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.sync.ResourceSyncArgs;
import com.vallenix.android.s.data.sync.ResourceSyncEntry;
import com.vallenix.android.s.data.sync.ResourceSyncResult;
import com.vallenix.android.s.sync.ResourceClearException;
import com.vallenix.android.s.sync.ResourceSyncException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceSyncManager {
    private static ResourceSyncManager instance;
    /**
     * Each synced key must match exactly one of these patterns; two matches raise
     * ResourceSyncException, so the order of registration does not change which handler runs.
     */
    static List<ResourceSyncHandler> handlers;
    /**
     * Group 1 captures the product id; because of \d* it may be empty, which is why the code later
     * checks it for blank.
     */
    static final Pattern minVersionPattern;
    /**
     * Set before a sync starts and cleared on every exit path: on the login failure, on the
     * fresh-cursor path, and in the background task's finally block.
     */
    boolean syncing;

    static {
        handlers = new ArrayList<>();
        handlers.add(new SubjectListApi());
        handlers.add(new CourseConfigListApi());
        handlers.add(new BannerListApi());
        handlers.add(new ListSplashPhasesApi());
        handlers.add(new ListUserSubjectApi());
        handlers.add(new GetCourseKeypointTreeApi());
        handlers.add(new ListPaperLatestApi());
        handlers.add(new GetNewHomeworksApi());
        handlers.add(new HomeworkGroupBulletinSyncApi());
        handlers.add(new HomeworkCommentEventSyncTask());
        handlers.add(new UserInfoApi());
        handlers.add(new GetMarkedQuestionSubjectMapApi());
        handlers.add(new ExerciseHistoryApi());
        handlers.add(new QuizRangeApi());
        handlers.add(new RegionQuizApi());
        handlers.add(new OptionalKeypointApi());
        handlers.add(new GetMessageStateApi());
        handlers.add(new GetVersionInfoApi());
        handlers.add(new GrayVersionInfoApi());
        handlers.add(new CacheSyncTask());
        handlers.add(new SwitchPhasesApi());
        handlers.add(new ListPromotionApi());
        handlers.add(new ListSolutionApi());
        minVersionPattern = Pattern.compile("/system/min-version/products/(\\d*)");
    }

    private ResourceSyncManager() {
    }

    public static ResourceSyncManager getInstance() {
        if (ResourceSyncManager.instance == null) {
            synchronized (ResourceSyncManager.class) {
                if (ResourceSyncManager.instance == null) {
                    ResourceSyncManager.instance = new ResourceSyncManager();
                }
            }
        }
        return ResourceSyncManager.instance;
    }

    public final synchronized void sync() {
        UserLogic.getInstance();
        // While a phase still has to be chosen, or while a sync is already running, the call does
        // nothing at all.
        if (!UserLogic.needPhase() && !this.syncing) {
            this.syncing = true;
            int userId;
            try {
                UserLogic.getInstance();
                userId = UserLogic.getUserIdOrThrow();
            } catch (NotLoginException e) {
                LogUtils.logErrorWithThrowable(this, "", e);
                this.syncing = false;
                return;
            }
            final ResourceSyncArgs args = new ResourceSyncArgs(userId);
            AppPreferences.getInstance();
            long cursorTime = AppPreferences.getSyncCursorTime();
            // If the stored cursor has not moved past the current time by more than 240000, the
            // network call is skipped, but the follow-up checks still run and the flag is cleared
            // at once.
            if (!TimeUtils.isChangedBeyond(cursorTime, UserCache.getInstance().getCurrentTime(), 240000L)) {
                ResourceSyncManager.syncTimeoutCheck();
                ResourceSyncManager.refreshPeriodic(true);
                this.syncing = false;
            } else {
                // The cursor goes to the server so that only entries newer than the last sync are
                // returned.
                args.setCursorTime(cursorTime);
                new AsyncTask<ResourceSyncArgs, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(ResourceSyncArgs... params) {
                        try {
                            ResourceSyncArgs syncArgs = params[0];
                            ResourceSyncResult result = (ResourceSyncResult) new ResourceSyncApi(syncArgs).callSync((LoadingController) null, false);
                            handleSyncResult(syncArgs, result);
                        } catch (ResourceClearException e) {
                            LogoutManager.getInstance();
                            LogoutManager.logoutWithActivity(AppSessionManager.getSessionManager().getCurrentActivity());
                            return false;
                        } catch (Exception e) {
                            LogUtils.logErrorWithThrowable(ResourceSyncManager.this, "", e);
                        } finally {
                            // Cleared on the background thread before onPostExecute runs, so a new
                            // sync() may start even before the follow-ups.
                            syncing = false;
                        }
                        return true;
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        super.onPostExecute(success);
                        if (success) {
                            ResourceSyncManager.syncTimeoutCheck();
                            ResourceSyncManager.refreshPeriodic(true);
                        }
                    }
                }.execute(new ResourceSyncArgs[]{args});
            }
        }
    }

    /**
     * Throws ResourceClearException only for a "/" entry that arrives while the cursor is
     * non-zero. Every other failure stops the loop but still saves the cursor reached so far.
     */
    private void handleSyncResult(ResourceSyncArgs args, ResourceSyncResult result) throws ResourceClearException {
        List<ResourceSyncEntry> resources = result.getResources();
        // Sorts the list in place by ascending ts. Because the loop breaks on the first failure,
        // maxTs then covers only the entries handled before it, and later ones are sent again on
        // the next sync.
        Collections.sort(resources, new Comparator<ResourceSyncEntry>() {
            @Override
            public int compare(ResourceSyncEntry lhs, ResourceSyncEntry rhs) {
                return lhs.getTs() < rhs.getTs() ? -1 : (lhs.getTs() > rhs.getTs() ? 1 : 0);
            }
        });
        // An empty reply means nothing changed, so the cursor jumps straight to the current time
        // (see the end of the method).
        if (!resources.isEmpty()) {
            // Starting at 0 and taking the max, with -1 for skipped entries, means skipped entries
            // never move the cursor.
            long maxTs = 0L;
            for (ResourceSyncEntry entry : resources) {
                try {
                    long cursorTime = args.getCursorTime();
                    int userId = args.getUserId();
                    long entryTs;
                    // Entries with a blank value or a negative ts are skipped without any handler
                    // and add -1.
                    if (!StringUtils.isBlank(entry.getValue()) && entry.getTs() >= 0L) {
                        String key = entry.getKey();
                        List<ResourceSyncHandler> matched = new ArrayList<>();
                        for (ResourceSyncHandler handler : handlers) {
                            if (handler.getUrlPattern().matcher(key).matches()) {
                                matched.add(handler);
                            }
                        }
                        if (matched.isEmpty()) {
                            // entries without a handler: clear-all marker or minimum version notice
                            boolean handled;
                            // On a first sync (cursor 0) a clear-all has nothing to clear and only
                            // counts as handled; otherwise it throws, which leads to the logout.
                            if ("/".equals(key)) {
                                if (cursorTime != 0L) {
                                    throw new ResourceClearException("clear-all");
                                }
                                handled = true;
                            } else if (minVersionPattern.matcher(key).matches()) {
                                String minVersion = entry.getValue();
                                // A fresh matcher is needed because group(1) can only be read from
                                // a matcher whose matches() call has succeeded.
                                Matcher matcher = minVersionPattern.matcher(key);
                                if (matcher.matches()) {
                                    String productId = matcher.group(1);
                                    if (!StringUtils.isBlank(productId)) {
                                        // A digit string too long for an int throws
                                        // NumberFormatException, which the generic catch below
                                        // turns into a break.
                                        int parsedProductId = Integer.parseInt(productId);
                                        AppConfig.getInstance();
                                        if (AppConfig.getProductId() == parsedProductId
                                                && VersionUtils.compareVersions(DeviceUtils.getVersionName(), minVersion, false) < 0) {
                                            if (AppPreferences.getInstance().getVersionInfo() == null) {
                                                AppSessionManager.getSessionManager().checkVersionUpdate(true);
                                            } else {
                                                AppPreferences.getInstance().markUnsupported(minVersion);
                                                AppSessionManager.getSessionManager();
                                                AppSessionManager.notifyNewVersion();
                                            }
                                        }
                                    }
                                    handled = true;
                                } else {
                                    handled = false;
                                }
                            } else {
                                handled = false;
                            }
                            // Keys that no handler matches are logged and add -1, so they do not
                            // move the cursor; later entries can still move it past them.
                            if (!handled) {
                                LogUtils.logError(this, "no handler for: " + key);
                                entryTs = -1L;
                            } else {
                                entryTs = entry.getTs();
                            }
                        } else {
                            if (matched.size() != 1) {
                                throw new ResourceSyncException("multiple handlers for: " + key);
                            }
                            // The handler gets the cursor time that was sent, so it can tell a
                            // first full sync (0) from an incremental one.
                            matched.get(0).onEntrySynced(cursorTime, userId, entry);
                            entryTs = entry.getTs();
                        }
                    } else {
                        entryTs = -1L;
                    }
                    maxTs = Math.max(maxTs, entryTs);
                } catch (ResourceClearException e) {
                    throw e;
                } catch (Exception e) {
                    LogUtils.logErrorWithThrowable(this, "", e);
                    // Stops at the first failing entry; later entries are left for the next sync
                    // because the cursor has not passed them.
                    break;
                }
            }
            // The cursor only moves forward: if every handled ts is at or below the old cursor,
            // nothing is written.
            if (maxTs > args.getCursorTime()) {
                AppPreferences.getInstance();
                AppPreferences.setSyncCursorTime(maxTs);
            }
            return;
        }
        AppPreferences.getInstance();
        AppPreferences.setSyncCursorTime(UserCache.getInstance().getCurrentTime());
    }

    /**
     * When no phase is pending, reads the stored time for the user's phase and fetches solutions
     * once 180 * 60000 has passed since it. It passes true when that stored time is 0.
     */
    public static void syncTimeoutCheck() {
        UserLogic.getInstance();
        if (!UserLogic.needPhase()) {
            UserLogic.getInstance();
            long phaseTime = LockScreenLogic.getPhaseTime(UserLogic.getPhaseId4());
            if (TimeUtils.isTimeElapsed(phaseTime, 180 * 60000L)) {
                LockScreenLogic.fetchSolutions(phaseTime == 0L);
            }
        }
    }

    /**
     * With regular true, a last sync time of 0 blocks the feedback sync. With regular false, the
     * call depends only on whether 600000 has passed. After a sync, the sync time is updated.
     */
    public static void refreshPeriodic(boolean regular) {
        UserLogic.getInstance();
        if (!UserLogic.needPhase()) {
            FeedbackManager.getInstance();
            long lastSyncTime = FeedbackManager.getLastSyncTime();
            if ((!regular || lastSyncTime != 0L) && TimeUtils.isTimeElapsed(lastSyncTime, 600000L)) {
                FeedbackManager.getInstance().sync();
                FeedbackManager.getInstance();
                FeedbackManager.updateSyncTime();
            }
        }
    }

    public static void broadcastUpdate(String broadcastAction) {
        // Sends the ActionEvent's intent as an in-process broadcast through LocalBroadcastManager,
        // so only receivers in this app see it.
        LocalBroadcastManager.getInstance(UniApplication.getInstance2()).sendBroadcast(new ActionEvent(broadcastAction).getIntent());
    }
}
