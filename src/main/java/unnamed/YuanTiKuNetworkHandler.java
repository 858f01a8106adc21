/*
 * Overrides ApiConfig's request hooks. It supplies host, preference store and retry policy,
 * appends device and product query parameters plus an optional signature to outgoing URLs, logs
 * requests on non-online builds, and reports per-API timings. After each response it syncs the
 * server clock and updates local exercise, collection, note and marked-question data. Frog API
 * traffic is left out of URL rewriting, timing reports and clock sync, tested by type, API name or
 * URL prefix depending on the hook.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallenix.android.common.data.ApiTimeFrogData;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.api.question.IncrUpdateExerciseApi;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.markedquestion.MarkedQuestionLogic;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

public final class YuanTiKuNetworkHandler extends ApiConfig {

    private YuanTiKuNetworkHandler() {
    }

    /**
     * The instance field comes from ApiConfig and is locked on ApiConfig.class, and the cast
     * requires that the instance was created here.
     */
    public static YuanTiKuNetworkHandler getInstance() {
        if (instance == null) {
            synchronized (ApiConfig.class) {
                if (instance == null) {
                    instance = new YuanTiKuNetworkHandler();
                }
            }
        }
        return (YuanTiKuNetworkHandler) instance;
    }

    @Override
    public final String getHost() {
        return ApiUrls.getApiHost();
    }

    @Override
    public final String getPlatform() {
        return "YuanTiKu";
    }

    @Override
    public final Boolean getDebugOverride() {
        return DeviceUtils.isNetworkConnected();
    }

    @Override
    public final void onBeforeRequest(HttpRequest request, RequestMeta meta, ParamSource source) {
        super.onBeforeRequest(request, meta, source);
        // Logs only on non-online builds. The check also makes AppConfig load its config on the
        // first request.
        if (AppConfig.getInstance().isNotOnline()) {
            String message = String.format("%s[url:%s, method:%s]", meta.getApiName(), request.getUri().toString(),
                    request.getMethod());
            LogUtils.logTag(this);
            if (request.getMethod().equalsIgnoreCase("post")) {
                String formMessage = "post form = " + source;
                LogUtils.logTag(this);
            }
        }
    }

    @Override
    public final void onTimed(int method, RequestMeta meta, long time) {
        super.onTimed(method, meta, time);
        String apiName = meta.getApiName();
        // time is taken as the request's start timestamp in epoch milliseconds, so cost is the
        // elapsed wall time. Requests whose API name is FrogApi are not reported.
        long cost = System.currentTimeMillis() - time;
        if (!"FrogApi".equals(apiName)) {
            ApiTimeFrogData apiTimeFrog = new ApiTimeFrogData(apiName, method, cost);
            FrogLogger.getInstance().logApiTime(apiTimeFrog);
        }
    }

    @Override
    public final String transformUrl(ApiRequest2 request, String url) {
        // Requests of type FrogApi and URLs under the gallery base URL are returned unchanged.
        boolean isFrogApiRequest = (request instanceof FrogApi) || url
                .startsWith(ApiUrls.getGalleryBaseUrl());
        if (!isFrogApiRequest) {
            int sdkVersion = DeviceUtils.getSdkVersion();
            String version = DeviceUtils.getVersionName();
            String vendor = DeviceUtils.getVendor();
            AppConfig.getInstance();
            int productId = AppConfig.getProductId();
            long deviceId = DeviceIdentity.getInstance().getPrimaryId();
            // Example: SDK 19 yields platform=android19. av is always 11, and the device id is the
            // primary id written as a decimal long.
            String extraParams = String.format("platform=android%d&version=%s&vendor=%s&av=%s&_productId=%s&_deviceId=%d",
                    sdkVersion, version, vendor, 11,
                    productId, deviceId);
            String newUrl;
            // Appends with "&" when the URL already has a query, otherwise starts one with "?".
            if (url.contains("?")) {
                newUrl = String.format("%s&%s", url, extraParams);
            } else {
                newUrl = String.format("%s?%s", url, extraParams);
            }
            // Only Listener requests get a sign parameter, and a blank value from the session
            // manager adds none. ExerciseListener requests pass true to resolveUrlPath.
            if (request instanceof Listener) {
                // 签名基于未追加参数的原始url
                String sign = AppSessionManager.getSessionManager().resolveUrlPath(url,
                        request instanceof ExerciseListener);
                if (StringUtils.isNotBlank(sign)) {
                    newUrl = String.format("%s&sign=%s", newUrl, sign);
                }
            }
            url = newUrl;
        }
        return url;
    }

    @Override
    public final void onResult(ApiRequest2 request, HttpResponse response, Object data) {
        super.onResult(request, response, data);
        //同步时间
        if (!(request instanceof FrogApi)) {
            long serverDate = HttpUtils.getDateHeader(response, "Date");
            syncServerTime(serverDate);
        }
        // Local data is updated only for NoteApiInfo requests while a user is logged in. The
        // branch is chosen by the concrete request type, and the first match wins.
        if (request instanceof NoteApiInfo && UserLogic.getInstance().isLoggedIn()) {
            NoteApiInfo apiInfo = (NoteApiInfo) request;
            final int phaseId = apiInfo.getPhaseId3();
            final int questionId = apiInfo.getQuestionId();
            // Incremental update and submit both pass the response data to onExerciseUpdated.
            if (apiInfo instanceof IncrUpdateExerciseApi) {
                ExerciseSyncHelper.onExerciseUpdated(phaseId, (MarkedQuestionRequest) apiInfo, data);
            } else if (apiInfo instanceof ExerciseSubmitRequest) {
                ExerciseSyncHelper.onExerciseUpdated(phaseId, (MarkedQuestionRequest) apiInfo, data);
            } else if (apiInfo instanceof CollectQuestionApi) {
                ExerciseSyncHelper.onQuestionCollected(phaseId, questionId, true);
            } else if (apiInfo instanceof UnCollectQuestionApi) {
                ExerciseSyncHelper.onQuestionCollected(phaseId, questionId, false);
            } else if (apiInfo instanceof AddNoteApi || apiInfo instanceof EditNoteApi) {
                ExerciseSyncHelper.onNoteChanged(phaseId, data, true);
            } else if (apiInfo instanceof DeleteNoteApi) {
                // Deletion passes the note stored on the request, not the response data.
                ExerciseSyncHelper.onNoteChanged(phaseId, ((DeleteNoteApi) apiInfo).note,
                        false);
            } else if (apiInfo instanceof DeleteItemApi) {
                // Deleting an item refreshes the cached solution: the phase is marked dirty, prefs
                // are cleared for its subject, and the question is rewritten with the ALL filter.
                // Nothing happens if the solution is not in the local table.
                final QuestionWithSolution solution = DbTables.getKeypointTable().getSolution(questionId);
                if (solution != null) {
                    final int subjectId =
                            SubjectManager.getInstance().findSubjectByCourseId(solution.getCourseId()).getId();
                    MarkedQuestionLogic.markPhaseDirty(phaseId);
                    MarkedQuestionLogic.clearPrefs(phaseId, subjectId, 0);
                    MarkedQuestionLogic.updateQuestion(phaseId, subjectId, solution, 0,
                            MarkedQuestionBaseItem.FilterType.ALL, false);
                    QKeypointCache.saveSolution(phaseId, subjectId, solution,
                            false);
                }
            }
        }
    }

    /**
     * 根据server的date header，自动同步服务器时间
     *
     * @param serverDate
     */
    public final void syncServerTime(long serverDate) {
        // A non-positive date is ignored. The offset is server time minus local time, so a server
        // 5000 ms ahead stores 5000.
        if (serverDate > 0) {
            long ts = serverDate - System.currentTimeMillis();
            String message = "diff: " + ((int) ts / 1000L);
            LogUtils.logTag(this);
            UserCache.getInstance().setTimeOffset(ts);
        }
    }

    @Override
    public final void onStart(ApiRequest2 request) {
        super.onStart(request);
        if (!(request instanceof FrogApi) && !(request instanceof Cacheable)) {
            AppSessionManager.getSessionManager().showNetworkUnavailable();
        }
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
        super.onResume();
        AppSessionManager.getSessionManager().showNetworkFailed();
    }

    @Override
    public final boolean shouldRetry(String url, HttpStatusException e) {
        boolean shouldRetry = AppSessionManager.getSessionManager()
                .handleMaintenance(url, e);
        // Retries when the session manager's maintenance handling asks for it, otherwise defers to
        // the base policy.
        return shouldRetry || super.shouldRetry(url, e);
    }

    @Override
    public final void onError(ApiRequest2 request, HttpStatusException e) {
        super.onError(request, e);
        // After the base handling, the session manager receives every HTTP error with its request.
        AppSessionManager.getSessionManager().onHttpError(request, e);
    }

    @Override
    public final SharedPreferences getPreferences() {
        // Uses the application's private preferences file named CookiePrefsFile.
        UserPrefs.getInstance();
        return UniApplication.getInstance2()
                .getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }
}
