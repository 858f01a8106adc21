/*
 * Stores feedback data in AppPreferences, passing getUserId() with every key so each user has
 * separate entries. The user record, the topic list and each topic's comments go through
 * getExpiringData/putExpiringData as DataWithExpiration with a fixed lifetime. The sync time, the
 * two update-time maps and the new-feedback flag are plain preference values. The feedback API
 * classes write fetched results through the setters and read their cached result back through the
 * getters, and each clear method removes one key and calls commit.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.s.feedback.UserFeedbackComment;
import com.vallenix.android.s.feedback.UserFeedbackTopic;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FeedbackCache extends UserScopedBase {
	/**
	 * Lifetimes in milliseconds: 1000*60*60*24 = 86,400,000 (one day) for the user record, and
	 * 1000*60*10 = 600,000 (ten minutes) for the topic list and for each topic's comments.
	 */
	private static final long FEEDBACK_USER_EXPIRATION_TIME = 1000L * 60 * 60 * 24;
	private static final long FEEDBACK_LIST_EXPIRATION_TIME = 1000L * 60 * 10;
	private static final long FEEDBACK_DETAIL_EXPIRATION_TIME = 1000L * 60 * 10;

	private FeedbackCache() {
	}

	/**
	 * Lazily creates the shared instance with a double null check, so only a caller that still
	 * finds it null while holding the class lock constructs it.
	 */
	public static FeedbackCache getInstance() {
		if (instance == null) {
			synchronized(FeedbackCache.class) {
				if (instance == null) {
					instance = new FeedbackCache();
				}
			}
		}
		return instance;
	}
	private static FeedbackCache instance;

	// User Feedback
	public final Map<String, String> getUserFeedback() {
		return AppPreferences.getInstance().getExpiringData(AppPreferences.getPrefs(), getUserId(), "user.feedback", FEEDBACK_USER_EXPIRATION_TIME, new TypeToken<DataWithExpiration<Map<String, String>>>() {});
	}
	public final void setUserFeedback(Map<String, String> userFeedback) {
		AppPreferences.getInstance().putExpiringData(AppPreferences.getPrefs(), getUserId(), "user.feedback", userFeedback, new TypeToken<DataWithExpiration<Map<String, String>>>() {});
	}

	public final void clearUserFeedback() {
		AppPreferences.getInstance().getPrefs().edit(getUserId()).remove("user.feedback").commit();
	}

	// Feedback List
	public final long getSyncTime() {
		return AppPreferences.getInstance().getPrefs().getLong(getUserId(), "feedback.sync.time");
	}
	public final void setSyncTime(long syncTime) {
		AppPreferences.getInstance().getPrefs().edit(getUserId()).putLong("feedback.sync.time", syncTime).commit();
	}

	/**
	 * 从缓存中读取反馈列表
	 * @return 如果返回null则表示反馈列表不存在或已过期，否则返回该列表
	 */
	public final List<UserFeedbackTopic> getFeedbackList() {
		return AppPreferences.getInstance().getExpiringData(AppPreferences.getPrefs(), getUserId(), "feedback.list", FEEDBACK_LIST_EXPIRATION_TIME, new TypeToken<DataWithExpiration<List<UserFeedbackTopic>>>() {});
	}

	public final void setFeedbackList(List<UserFeedbackTopic> topics) {
		AppPreferences.getInstance().putExpiringData(AppPreferences.getPrefs(), getUserId(), "feedback.list", topics, new TypeToken<DataWithExpiration<List<UserFeedbackTopic>>>() {});
	}

	public final void clearFeedbackList() {
		AppPreferences.getInstance().getPrefs().edit(getUserId()).remove("feedback.list").commit();
	}

	/**
	 * Read-modify-write: if getFeedbackList returns null the new topic starts a fresh list. So
	 * with cached [B, C], adding A stores [A, B, C], but once the entry is gone it stores only
	 * [A]. The whole list is then written back through setFeedbackList.
	 */
	public final void prependFeedbackTopic(UserFeedbackTopic topic) {
		List<UserFeedbackTopic> feedbackList = getFeedbackList();
		if (feedbackList == null) {
			feedbackList = new ArrayList<UserFeedbackTopic>();
		}
		feedbackList.add(0, topic);
		setFeedbackList(feedbackList);
	}

	public final Map<Long, Date> getFeedbackListUpdateTime() {
		// A blank stored string, including the "" default when the key is absent, yields null
		// rather than an empty map.
		String json = AppPreferences.getInstance().getPrefs().getString(getUserId(), "feedback.list.update.time", "");
		if (StringUtils.isBlank(json)) {
			return null;
		}
		return JsonUtil.fromJsonMap(json, new TypeToken<Map<Long, Date>>() {});
	}

	public final void setFeedbackListUpdateTime(Map<Long, Date> map) {
		AppPreferences.getInstance().getPrefs().edit(getUserId()).putString("feedback.list.update.time", JsonUtil.toJsonMap(map, new TypeToken<Map<Long, Date>>() {})).commit();
	}

	// Feedback Detail
	public final List<UserFeedbackComment> getFeedbackDetail(long topicId) {
		// Each topic gets its own key joined from "feedback.detail" and its id. The get, set and
		// clear methods build it the same way, so for topic 42 all three address the same entry.
		String key = AppPreferences.joinKey("feedback.detail", Long.valueOf(topicId).toString());
		return AppPreferences.getInstance().getExpiringData(AppPreferences.getPrefs(), getUserId(), key, FEEDBACK_DETAIL_EXPIRATION_TIME, new TypeToken<DataWithExpiration<List<UserFeedbackComment>>>() {});
	}

	public final void setFeedbackDetail(List<UserFeedbackComment> comments, long topicId) {
		String key = AppPreferences.joinKey("feedback.detail", Long.valueOf(topicId).toString());
		AppPreferences.getInstance().putExpiringData(AppPreferences.getPrefs(), getUserId(), key, comments, new TypeToken<DataWithExpiration<List<UserFeedbackComment>>>() {});
	}

	public final void clearFeedbackDetail(long topicId) {
		String key = AppPreferences.joinKey("feedback.detail", Long.valueOf(topicId).toString());
		AppPreferences.getInstance().getPrefs().edit(getUserId()).remove(key).commit();
	}

	public final Map<Long, Date> getFeedbackDetailUpdateTime() {
		String json = AppPreferences.getInstance().getPrefs().getString(getUserId(), "feedback.detail.update.time", "");
		if (StringUtils.isBlank(json)) {
			return null;
		}
		return JsonUtil.fromJsonMap(json, new TypeToken<Map<Long, Date>>() {});
	}

	public final void setFeedbackDetailUpdateTime(Map<Long, Date> map) {
		AppPreferences.getInstance().getPrefs().edit(getUserId()).putString("feedback.detail.update.time", JsonUtil.toJsonMap(map, new TypeToken<Map<Long, Date>>() {})).commit();
	}

	// Has New Feedback
	public final boolean hasNewFeedback() {
		// False when no flag has been stored for this user.
		return AppPreferences.getInstance().getPrefs().getBoolean(getUserId(), "feedback.has.new", false);
	}
	public final void setHasNewFeedback(boolean hasNewFeedback) {
		AppPreferences.getInstance().getPrefs().edit(getUserId()).putBoolean("feedback.has.new", hasNewFeedback).commit();
	}
}
