/*
 * Singleton that ties feedback syncing to FeedbackCache. sync first calls FeedbackUserApi; on
 * success it stores the returned email, token and host in static fields and starts a silent
 * FeedbackDetailSyncRequest that runs FeedbackListSyncApi with them. The static helpers keep two
 * per-topic Date maps in the cache, read times and detail update times. Other helpers build or
 * strip the "####"-delimited metadata header placed ahead of feedback text.
 */
package unnamed;

import com.vallenix.android.common.data.PhoneInfo;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.s.feedback.UserFeedbackTopic;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeedbackManager extends UserScopedBase {
    private static FeedbackManager instance;
    /**
     * Set by sync's success callback; null until the first successful call.
     */
    static String email = null;
    static String host = null;
    static String token = null;

    public final void sync() {
        new FeedbackUserApi() {
            @Override
            protected final void onSuccess(Object obj) {
                Map map = (Map) obj;
                super.onSuccess(map);
                FeedbackManager.email = (String) map.get("email");
                FeedbackManager.token = (String) map.get("token");
                FeedbackManager.host = (String) map.get("host");
                new FeedbackDetailSyncRequest(FeedbackManager.this, new FeedbackListSyncApi(FeedbackManager.this, FeedbackManager.email, FeedbackManager.token, FeedbackManager.host)).start(AppSessionManager.getSessionManager().getCurrentActivity());
            }

            // Failures are ignored, so the list sync is not started and the static fields keep
            // their earlier values.
            @Override
            public final void onFailed(ApiException apiException) {
            }
        }.call(AppSessionManager.getSessionManager().getCurrentActivity());
    }

    public static FeedbackManager getInstance() {
        // Double-checked lazy creation; only the inner check, made under the class lock, decides
        // whether to construct.
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance == null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    public static void saveTopic(UserFeedbackTopic userFeedbackTopic) {
        FeedbackCache.getInstance().prependFeedbackTopic(userFeedbackTopic);
    }

    public static long getLastSyncTime() {
        return FeedbackCache.getInstance().getSyncTime();
    }

    public static void updateSyncTime() {
        FeedbackCache.getInstance().setSyncTime(System.currentTimeMillis());
    }

    /**
     * Removes in place, through the iterator, each topic whose description begins with either of
     * two teacher-tagged header prefixes, so the caller's list is changed.
     */
    public static void removeTeacherTopics(List<UserFeedbackTopic> list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            UserFeedbackTopic userFeedbackTopic = (UserFeedbackTopic) it.next();
            if (userFeedbackTopic.getDescription().startsWith("####教师版#") || userFeedbackTopic.getDescription().startsWith("####teacher#")) {
                it.remove();
            }
        }
    }

    /**
     * Read times are kept in the cache's feedback-list update-time map; the getters here treat a
     * null map as empty.
     */
    public static Map<Long, Date> getDetailReadTimes() {
        return FeedbackCache.getInstance().getFeedbackListUpdateTime();
    }

    /**
     * Merges into the stored map rather than replacing it; a given entry overwrites any stored
     * date for the same id, and the whole map is written back.
     */
    public static void saveDetailReadTimes(Map<Long, Date> map) {
        Map feedbackListUpdateTime = FeedbackCache.getInstance().getFeedbackListUpdateTime();
        if (feedbackListUpdateTime == null) {
            feedbackListUpdateTime = new HashMap();
        }
        for (Map.Entry entry : map.entrySet()) {
            feedbackListUpdateTime.put(entry.getKey(), entry.getValue());
        }
        FeedbackCache.getInstance().setFeedbackListUpdateTime(feedbackListUpdateTime);
    }

    public static Date getDetailReadTime(Long l) {
        Map feedbackListUpdateTime = FeedbackCache.getInstance().getFeedbackListUpdateTime();
        if (feedbackListUpdateTime == null || !feedbackListUpdateTime.containsKey(l)) {
            return null;
        }
        return (Date) feedbackListUpdateTime.get(l);
    }

    /**
     * Wraps one id and date in a map so the same merge path is used.
     */
    public static void saveDetailReadTime(Long l, Date date) {
        HashMap hashMap = new HashMap();
        hashMap.put(l, date);
        saveDetailReadTimes(hashMap);
    }

    public static Date getDetailUpdateTime(Long l) {
        Map feedbackDetailUpdateTime = FeedbackCache.getInstance().getFeedbackDetailUpdateTime();
        if (feedbackDetailUpdateTime == null || !feedbackDetailUpdateTime.containsKey(l)) {
            return null;
        }
        return (Date) feedbackDetailUpdateTime.get(l);
    }

    /**
     * Unlike saveDetailReadTime, this keeps the later of the stored and given dates: a stored
     * 10:05 and a given 10:00 leaves 10:05.
     */
    public static void saveDetailUpdateTime(Long l, Date date) {
        StringBuilder sb = new StringBuilder("setFeedbackDetailUpdateTime id: ");
        sb.append(l);
        sb.append(" date: ");
        sb.append(date);
        LogUtils.logTag("feedback");
        Map feedbackDetailUpdateTime = FeedbackCache.getInstance().getFeedbackDetailUpdateTime();
        if (feedbackDetailUpdateTime == null) {
            feedbackDetailUpdateTime = new HashMap();
        }
        if (!feedbackDetailUpdateTime.containsKey(l) || date.after((Date) feedbackDetailUpdateTime.get(l))) {
            feedbackDetailUpdateTime.put(l, date);
        }
        FeedbackCache.getInstance().setFeedbackDetailUpdateTime(feedbackDetailUpdateTime);
    }

    public static boolean hasNewFeedback() {
        return FeedbackCache.getInstance().hasNewFeedback();
    }

    public static void clearNewFeedbackFlag() {
        FeedbackCache.getInstance().setHasNewFeedback(false);
    }

    public final String buildFeedbackHeader(int i, String str, int i2, long j) {
        long apetexDirSize = AppPreferences.getInstance().getApetexDirSize();
        // apetex counts as present only when a positive recorded size equals the current size of
        // ZipUtils.apetexDir.
        boolean z = apetexDirSize > 0 && apetexDirSize == FileUtils.getFileSize(ZipUtils.apetexDir);
        StringBuilder sb = new StringBuilder();
        sb.append("apetex-");
        sb.append(z ? "exists" : "none");
        String sb2 = sb.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append("sdcard-");
        sb3.append(DeviceUtils.isExternalStorageMounted() ? "exists" : "none");
        String sb4 = sb3.toString();
        StringBuilder sb5 = new StringBuilder();
        // The header holds the grade variant, then i, str, i2, j, user id, login account, phone
        // info JSON, apetex and sdcard markers, usable space and root info, all separated by "#"
        // and closed by "####\n".
        sb5.append("####");
        sb5.append(UserLogic.getInstance().isGaozhong2() ? "gaozhong" : "chuzhong");
        sb5.append("#");
        sb5.append(i);
        sb5.append("#");
        sb5.append(str);
        sb5.append("#");
        sb5.append(i2);
        sb5.append("#");
        sb5.append(j);
        sb5.append("#");
        sb5.append(getUserId());
        sb5.append("#");
        sb5.append(UserLogic.getInstance().getLoginAccount());
        sb5.append("#");
        sb5.append(PhoneInfo.build().writeJson());
        sb5.append("#");
        sb5.append(sb2);
        sb5.append("#");
        sb5.append(sb4);
        sb5.append("#");
        sb5.append(DeviceUtils.getUsableSpace2());
        sb5.append("#");
        sb5.append(RootDetector.detectRootInfo());
        sb5.append("####\n");
        return sb5.toString();
    }

    /**
     * Prefixes the title with a bracketed tag, NPS when z is true, and keeps at most its first 50
     * characters; a 120-character string yields the tag plus 50 characters.
     */
    public static String formatTopicTitle(String str, boolean z) {
        StringBuilder sb = new StringBuilder("［");
        sb.append(z ? "NPS" : "问题反馈");
        sb.append("］");
        sb.append(str.substring(0, Math.min(50, str.length())));
        return sb.toString();
    }

    /**
     * The course prefix for course i is followed by "/questions/" and question id i2.
     */
    public static String buildQuestionUrl(int i, int i2) {
        StringBuilder sb = new StringBuilder();
        sb.append("［题目纠错］");
        sb.append("http://questions.example/v2/index.html#/");
        sb.append(CourseCache.getInstance().getCoursePrefix(i));
        sb.append("/questions/");
        sb.append(i2);
        return sb.toString();
    }

    // Removes the leading "####...####\n" metadata header written by buildFeedbackHeader.
    public static String stripPrefix(String str) {
        // Needs two "####" markers, or the text comes back unchanged. For "####a#b####\nhi" the
        // rest is "a#b####\nhi" with the closing marker at 3, so text from index 8, "hi", is
        // returned; the +5 skips the marker and its newline.
        if (str.contains("####") && str.substring(str.indexOf("####") + 4).contains("####")) {
            String rest = str.substring(str.indexOf("####") + 4);
            if (rest.indexOf("####") + 5 <= rest.length()) {
                str = rest.substring(rest.indexOf("####") + 5);
            } else {
                // When the closing marker ends the string with no room for the newline, as in
                // "####a####", the result is empty.
                str = "";
            }
        }
        return str;
    }
}
