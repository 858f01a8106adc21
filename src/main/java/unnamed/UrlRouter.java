/*
 * Routes in-app links of the native scheme to screens and falls back to an http or https web page.
 * A static block turns ROUTE_PARAMS into a map from host to required query names and a regex
 * validator of allowed hosts. routeUrl checks a link against both, remembers it in pendingUri and
 * passes the parsed query to routeByHost, which builds the intent for that host. handleUri takes
 * an already parsed Uri and adds the similarQuestion and web hosts. Every launch goes through
 * startIntent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi.CreateExerciseForm;
import com.vallenix.android.s.activity.misc.MessageDetailActivity;
import com.vallenix.android.s.activity.portal.LoginActivity;
import com.vallenix.android.s.data.misc.CommonMessage;
import com.vallenix.android.s.data.paper.PaperGroup;
import com.vallenix.android.s.jam.JamActivity;
import com.vallenix.android.s.question.activity.QuestionActivity;
import com.vallenix.android.s.question.addon.SimilarGiantSolutionActivity;
import org.apache.commons.validator.routines.RegexValidator;
import org.apache.commons.validator.routines.UrlValidator;
import com.vallenix.android.s.web.GeneralShareWebAppActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public abstract class UrlRouter {
    // Each row: native host followed by the query parameters it requires
    private static final String[][] ROUTE_PARAMS = {new String[]{"jam", "id"}, new String[]{"keypoint", "courseId", "treeId", "id"}, new String[]{"message", "id"}, new String[]{"paper", "courseId", "id"}, new String[]{"paperList", "courseId"}, new String[]{"sheet", "courseId", "id"}};
    /**
     * Host to the set of query names routeUrl requires before routing; filled once by the static
     * block.
     */
    private static final Map<String, Set<String>> routeParams = new HashMap<>(ROUTE_PARAMS.length);
    /**
     * Host names cut at any first slash, used as the regex patterns of hostValidator.
     */
    private static final Set<String> routeHosts = new HashSet<>(ROUTE_PARAMS.length);
    private static final RegexValidator hostValidator;
    private static final UrlValidator appUrlValidator;
    private static final UrlValidator webUrlValidator;
    /**
     * Last native URL that passed the required-parameter check, kept so the jam route can store it
     * in UserCache before sending a trial user to login; each routed link overwrites it and
     * nothing here clears it.
     */
    private static Uri pendingUri;

    static {
        for (String[] route : ROUTE_PARAMS) {
            String host = route[0];
            Set<String> params = new HashSet<>();
            if (route.length > 1) {
                for (int i = 1; i < route.length; i++) {
                    params.add(route[i]);
                }
            }
            routeParams.put(host, params);
            // Only the part before the first slash becomes a validator pattern; with the current
            // rows that is the whole host.
            routeHosts.add(host.split("/", 2)[0]);
        }
        hostValidator = new RegexValidator(routeHosts.toArray(new String[0]));
        // Native links are checked with hostValidator as the authority validator; web links allow
        // only the http and https schemes.
        appUrlValidator = new UrlValidator(new String[]{"native"}, hostValidator, 0L);
        webUrlValidator = new UrlValidator(new String[]{"http", "https"});
    }

    /**
     * Routes without the home fallback: a failed native route opens fallbackUrl if it is a valid
     * web URL, otherwise returns false.
     */
    public static boolean handleUrl(String url, String fallbackUrl) {
        return routeUrl(url, fallbackUrl, false);
    }

    private static boolean routeUrl(String url, String fallbackUrl, boolean fallbackToHome) {
        if (appUrlValidator.isValid(url)) {
            String[] splitUrlQuery = UrlUtils.splitUrlQuery(url);
            String base = splitUrlQuery[0];
            String query = splitUrlQuery[1];
            String host = base.substring(base.indexOf("://") + 3);
            boolean routed = false;
            if (routeParams.containsKey(host)) {
                Map<String, String> parseQueryMap = UrlUtils.parseQueryMap(query);
                boolean hasAllParams = true;
                // Every listed name must be present; values are not checked here, so routeByHost
                // rejects ids that come back as -1 itself.
                for (String key : routeParams.get(host)) {
                    if (!parseQueryMap.containsKey(key)) {
                        hasAllParams = false;
                        break;
                    }
                }
                if (hasAllParams) {
                    // Saved before routing so the jam branch can read it.
                    pendingUri = Uri.parse(url);
                    routed = routeByHost(host, parseQueryMap, fallbackToHome);
                }
            }
            // An unknown host, a missing parameter or a false routeByHost result all fall through
            // to the web fallback below.
            if (routed) {
                return true;
            }
        }
        if (webUrlValidator.isValid(fallbackUrl)) {
            openWebPage(fallbackUrl);
            return true;
        }
        return false;
    }

    public static boolean isAppUrl(String url) {
        return appUrlValidator.isValid(url);
    }

    public static boolean isWebUrl(String url) {
        return webUrlValidator.isValid(url);
    }

    private static void openWebPage(String url) {
        Intent intent = new Intent(UniApplication.getAppContext(), GeneralShareWebAppActivity.class);
        intent.putExtra("url", url);
        startIntent(intent);
    }

    /**
     * Returns false for an unknown host, for a required id that comes back as -1, or when
     * openMessage declines. A launch blocked by isExerciseIdle still counts as handled, so callers
     * skip their fallback.
     */
    private static boolean routeByHost(String host, Map<String, String> map, boolean fallbackToHome) {
        boolean handled = true;
        if ("jam".equals(host)) {
            int jamId = ParseUtils.parseIntOrDefault(map.get("id"), -1);
            if (jamId == -1) {
                handled = false;
            } else if (UserLogic.getInstance().isTrialUser()) {
                if (pendingUri != null) {
                    UserCache.getInstance().setUriPair(new Pair<Uri, Integer>(pendingUri, Integer.valueOf(2)));
                }
                Intent intent = new Intent(UniApplication.getAppContext(), LoginActivity.class);
                intent.putExtra("from", "jam");
                startIntent(intent);
            } else if (isExerciseIdle()) {
                Intent intent = new Intent(UniApplication.getAppContext(), JamActivity.class);
                intent.putExtra(JamActivity.EXTRA_ID, jamId);
                startIntent(intent);
            }
        } else if ("keypoint".equals(host)) {
            int courseId = ParseUtils.parseIntOrDefault(map.get("courseId"), -1);
            int treeId = ParseUtils.parseIntOrDefault(map.get("treeId"), -1);
            int keypointId = ParseUtils.parseIntOrDefault(map.get("id"), -1);
            if (courseId == -1 || treeId == -1 || keypointId == -1) {
                handled = false;
            } else if (isExerciseIdle()) {
                startIntent(IntentLaunchers.createExerciseIntent(UniApplication.getAppContext(), courseId, CreateExerciseForm.genKeypointForm(keypointId, treeId), -1));
            }
        } else if ("message".equals(host)) {
            // Delegates to openMessage with an empty url, so the result follows its id and login
            // checks.
            handled = openMessage(ParseUtils.parseIntOrDefault(map.get("id"), -1), "", fallbackToHome);
        } else if ("paper".equals(host)) {
            int courseId = ParseUtils.parseIntOrDefault(map.get("courseId"), -1);
            int paperId = ParseUtils.parseIntOrDefault(map.get("id"), -1);
            if (courseId == -1 || paperId == -1) {
                handled = false;
            } else if (isExerciseIdle()) {
                startIntent(IntentLaunchers.createExerciseIntent(UniApplication.getAppContext(), courseId, CreateExerciseForm.genPaperForm(paperId), -1));
            }
        } else if ("paperList".equals(host)) {
            // Only courseId is required for paperList; gradeId, combination and index are read
            // with a default of 0.
            int gradeId = ParseUtils.parseIntOrDefault(map.get("gradeId"), 0);
            int courseId = ParseUtils.parseIntOrDefault(map.get("courseId"), -1);
            int combination = ParseUtils.parseIntOrDefault(map.get("combination"), 0);
            int index = ParseUtils.parseIntOrDefault(map.get("index"), 0);
            if (courseId == -1) {
                handled = false;
            } else if (isExerciseIdle()) {
                // The mode given to buildPaperListIntent is 1 when gradeId is 0 and 2 for any
                // other grade.
                int i = gradeId == 0 ? 1 : 2;
                PaperGroup.GroupTuple groupTuple = new PaperGroup.GroupTuple();
                groupTuple.setGradeId(gradeId);
                groupTuple.setCourseId(courseId);
                groupTuple.setCombination(combination);
                startIntent(IntentLaunchers.buildPaperListIntent(UniApplication.getAppContext(), groupTuple, i, index));
            }
        } else if ("sheet".equals(host)) {
            int courseId = ParseUtils.parseIntOrDefault(map.get("courseId"), -1);
            int sheetId = ParseUtils.parseIntOrDefault(map.get("id"), -1);
            if (courseId == -1 || sheetId == -1) {
                handled = false;
            } else if (isExerciseIdle()) {
                startIntent(IntentLaunchers.createExerciseIntent(UniApplication.getAppContext(), courseId, CreateExerciseForm.genSheetForm(sheetId), -1));
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Returns fallbackToHome when the id is -1 or no user is logged in, opening home first if that
     * flag is set. Otherwise it tries url as a native or web link. On success it turns off the
     * unread reminder and sends a notification for the id. On failure it opens the message detail
     * screen with a CommonMessage holding only the id. Both of these paths return true.
     */
    public static boolean openMessage(int messageId, String url, boolean fallbackToHome) {
        if (messageId == -1 || !UserLogic.getInstance().isLoggedIn()) {
            if (fallbackToHome) {
                openHome(false);
            }
            return fallbackToHome;
        } else if (routeUrl(url, url, fallbackToHome)) {
            MessageReminder.getInstance().setUnreadReminderEnabled(false);
            MessageReminder.getInstance().sendNotification(messageId);
            return true;
        } else {
            CommonMessage commonMessage = new CommonMessage();
            commonMessage.setId(messageId);
            Intent intent = new Intent(UniApplication.getAppContext(), MessageDetailActivity.class);
            intent.putExtra("common_message", commonMessage.writeJson());
            startIntent(intent);
            return true;
        }
    }

    public static boolean isExerciseIdle() {
        if (UserCache.getInstance().isEnabled()) {
            // Shows a toast that another exercise is in progress and reports false; callers then
            // skip the launch but still treat the link as handled.
            ToastUtils.showToast("正在进行其他练习，请完成练习后再试~", false);
            return false;
        }
        return true;
    }

    public static void openHome(boolean newTask) {
        Context appContext = UniApplication.getAppContext();
        // The app's launch intent, used here to open home and in startIntent as the screen beneath
        // the target.
        Intent launchIntentForPackage = appContext.getPackageManager().getLaunchIntentForPackage(AppUtils.getPackageName2());
        if (newTask) {
            launchIntentForPackage.addFlags(268435456);
        }
        appContext.startActivity(launchIntentForPackage);
    }

    public static void startIntent(Intent intent) {
        Intent launchIntentForPackage = UniApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(AppUtils.getPackageName2());
        // With a current activity the intent starts from it, and the launch intent goes unused.
        if (AppSessionManager.getSessionManager().getActivity() != null) {
            AppSessionManager.getSessionManager().getActivity().startActivity(intent);
            return;
        }
        Context appContext = UniApplication.getAppContext();
        // Without a current activity, older API levels start home first and then the target with
        // flag 268435456 set. Newer ones use startActivities, so the target lands on top of the
        // launch screen in one call.
        if (DeviceUtils.isApiBelow11()) {
            appContext.startActivity(launchIntentForPackage);
            intent.setFlags(268435456);
            appContext.startActivity(intent);
            return;
        }
        appContext.startActivities(new Intent[]{launchIntentForPackage, intent});
    }

    /**
     * Handles a parsed Uri directly, without the required-parameter check routeUrl performs. Hosts
     * other than similarQuestion and web go to routeByHost without the home fallback, where ids
     * that come back as -1 are rejected.
     */
    public static boolean handleUri(Uri uri) {
        boolean handled = false;
        String host = uri.getHost();
        Map<String, String> parseQueryMap = UrlUtils.parseQueryMap(uri.getQuery());
        if ("similarQuestion".equals(host)) {
            // While an exercise is in progress, the link opens home with a toast asking to finish
            // it first and counts as handled.
            if (UserCache.getInstance().isEnabled()) {
                openHome(false);
                ToastUtils.showToast("请先完成当前练习", false);
                handled = true;
            } else {
                int courseId = parseQueryMap.containsKey("courseId") ? Integer.valueOf(parseQueryMap.get("courseId")).intValue() : 0;
                String types = parseQueryMap.containsKey("types") ? parseQueryMap.get("types") : null;
                String ids = parseQueryMap.containsKey("ids") ? parseQueryMap.get("ids") : null;
                // types and ids are parallel comma-separated lists; unless both are present,
                // nothing opens and the result stays false.
                if (types != null && ids != null) {
                    int[] typeArray = CollectionUtils.splitToInts(types, ",");
                    int[] idArray = CollectionUtils.splitToInts(ids, ",");
                    Random random = new Random();
                    // One entry is drawn at random; its type decides the target screen and whether
                    // more questions are added.
                    int picked = random.nextInt(typeArray.length);
                    boolean isAnyKnownType = QuestionTypes.isAnyKnownType(typeArray[picked]);
                    List<Integer> questionIds = new ArrayList<>();
                    questionIds.add(Integer.valueOf(idArray[picked]));
                    int[] remainingTypes = ArrayUtils.removeAt(typeArray, picked);
                    int[] remainingIds = ArrayUtils.removeAt(idArray, picked);
                    // For known types, add up to two more random questions of the same kind
                    int extra = isAnyKnownType ? 2 : 0;
                    // Each draw removes the candidate from both arrays whether or not its type
                    // matches. The loop therefore ends after two matches or when candidates run
                    // out; e.g. with four entries at most three ids are sent.
                    while (extra > 0 && remainingIds.length > 0) {
                        int next = random.nextInt(remainingIds.length);
                        if (isAnyKnownType == QuestionTypes.isAnyKnownType(remainingTypes[next])) {
                            questionIds.add(Integer.valueOf(remainingIds[next]));
                            extra--;
                        }
                        remainingTypes = ArrayUtils.removeAt(remainingTypes, next);
                        remainingIds = ArrayUtils.removeAt(remainingIds, next);
                    }
                    Intent intent;
                    // Known types open QuestionActivity with a similar-question form as JSON; any
                    // other type opens SimilarGiantSolutionActivity with its single id as text.
                    if (isAnyKnownType) {
                        intent = new Intent(UniApplication.getAppContext(), QuestionActivity.class);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("form", CreateExerciseForm.genSimilarQuestionForm(CollectionUtils.toIntArray(questionIds)).writeJson());
                        intent.putExtra("from", 12);
                        intent.setFlags(268435456);
                        startIntent(intent);
                    } else {
                        intent = new Intent(UniApplication.getAppContext(), SimilarGiantSolutionActivity.class);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("question_ids", StringUtils.join(CollectionUtils.toIntArray(questionIds), ","));
                        intent.setFlags(268435456);
                        startIntent(intent);
                    }
                    handled = true;
                }
            }
        } else if ("web".equals(host)) {
            // The url parameter is decoded as UTF-8 and opened only when it is a valid http or
            // https address.
            String url = UrlUtils.urlDecode(parseQueryMap.get("url"), "UTF-8");
            if (webUrlValidator.isValid(url)) {
                openWebPage(url);
            }
        } else {
            handled = routeByHost(host, parseQueryMap, false);
        }
        return handled;
    }
}
