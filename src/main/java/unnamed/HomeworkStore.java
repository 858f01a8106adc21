/*
 * Keeps homework data for the signed-in user: group bulletins as JSON rows keyed by group id, and
 * comment events and comments in DbTables. It also keeps promotion flags, event times and a remind
 * counter in AppPreferences. Bulletins and comment events carry a new flag. countNewBulletins
 * merges both to count groups with something unread, the save methods set the flag by comparing
 * ids or update times with what is stored, and the mark and set methods clear it. The promotion
 * keys include the current phase id, so each phase keeps its own values.
 */
package unnamed;

import com.vallenix.android.s.homework.Comment;
import com.vallenix.android.s.homework.CommentEvent;
import com.vallenix.android.s.homework.HomeworkGroupBulletin;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeworkStore extends UserScopedBase {
    private static HomeworkStore instance = null;

    private HomeworkStore() {

    }

    /**
     * Lazily creates the one shared store; the second null check inside the lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static HomeworkStore getInstance() {
        if (instance == null) {
            synchronized (HomeworkStore.class) {
                if (instance == null) {
                    instance = new HomeworkStore();
                }
            }
        }
        return instance;
    }

    // ----------bulletin---------------

    /**
     * 统计新公告与评论事件的数量（按id去重）
     **/
    public final int countNewBulletins() {
        // Group ids go into a set, so a group with both a new bulletin and a new comment event
        // counts once: new bulletins for groups {1, 2} and events for {2, 3} give 3.
        Set<Integer> newBulletins = new HashSet<Integer>();
        Map<Integer, HomeworkGroupBulletin> bulletins = getBulletins();
        if (bulletins != null) {
            for (Map.Entry<Integer, HomeworkGroupBulletin> each : bulletins.entrySet()) {
                if (each.getValue().isNew()) {
                    newBulletins.add(each.getKey());
                }
            }
        }

        Set<Integer> commentIds = getEventIds();
        newBulletins.addAll(commentIds);

        return newBulletins.size();
    }

    /**
     * The prefix is 15 characters long, and getBulletins relies on that length when it strips the
     * prefix to recover the group id; group 42 is stored as "group.bulletin_42".
     */
    private static String bulletinKey(int groupId) {
        return "group.bulletin_" + groupId;
    }

    public final void markBulletinRead(int groupId) {
        HomeworkGroupBulletin b = getBulletin(groupId);
        if (b != null) {
            // The flag change is written back at once, because getBulletins rebuilds every
            // bulletin from the stored JSON on each call.
            b.setNew(false);
            DbTables.getPrefBulletinTable().edit(getUserId()).putString(bulletinKey(groupId), b.writeJson()).commit();
        }
    }

    public final void saveBulletins(Map<Integer, HomeworkGroupBulletin> bulletins) {
        Map<Integer, HomeworkGroupBulletin> old = getBulletins();
        // Only groups already stored have their flag decided here. The same bulletin id keeps the
        // stored flag, and a different non-zero id is marked new. A different id of 0, or a group
        // not stored before, keeps whatever flag it arrived with.
        if (old != null) {
            for (Integer groupId : bulletins.keySet()) {
                if (old.containsKey(groupId)) {
                    HomeworkGroupBulletin n = bulletins.get(groupId);
                    HomeworkGroupBulletin o = old.get(groupId);
                    if (o.getId() == n.getId()) {
                        // 公告没更新，延用之前的new状态
                        n.setNew(o.isNew());
                    } else if (n.getId() != 0) {
                        n.setNew(true);
                    }
                }
            }
        }

        // 全量覆盖：先清空，再逐个写入
        DbTables.getPrefBulletinTable().edit(getUserId()).clear().commit();

        // Each group is written in its own commit after the clear, so groups missing from the
        // incoming map are dropped from storage.
        for (Integer groupId : bulletins.keySet()) {
            DbTables.getPrefBulletinTable().edit(getUserId()).putString(bulletinKey(groupId), bulletins.get(groupId).writeJson()).commit();
        }
    }

    public final HomeworkGroupBulletin getBulletin(int groupId) {
        Map<Integer, HomeworkGroupBulletin> bulletins = getBulletins();
        if (bulletins == null) {
            return null;
        }
        return bulletins.get(groupId);
    }


    public final Map<Integer, HomeworkGroupBulletin> getBulletins() {
        // Returns null only when the table gives no rows; otherwise the map may be empty. Rows
        // whose key does not parse as a number, or whose JSON fails to read, are skipped without
        // error.
        List<IdPrefRow> rs = DbTables.getPrefBulletinTable().getRows(getUserId());
        if (rs == null) {
            return null;
        }
        Map<Integer, HomeworkGroupBulletin> m = new HashMap<Integer, HomeworkGroupBulletin>();
        for (IdPrefRow each : rs) {
            try {
                // 去掉 "group.bulletin_" 前缀
                int groupId = Integer.valueOf(each.key.substring(15));
                m.put(groupId, JsonUtil.fromJson2(each.value, HomeworkGroupBulletin.class));
            } catch (Exception ignore) {
            }
        }
        return m;
    }

    // ---------------- comment event ---------------

    public final Set<Integer> getEventIds() {
        // Collecting into a set removes duplicate group ids returned by the table.
        Set<Integer> commentIds = new HashSet<Integer>();
        commentIds.addAll(DbTables.getHomeworkCommentEventTable().listGroupIdsWithNewByUser(getUserId()));
        return commentIds;
    }

    public final Set<Integer> getEventIdsByGroup(int groupId) {
        Set<Integer> commentIds = new HashSet<Integer>();
        commentIds.addAll(DbTables.getHomeworkCommentEventTable().listHomeworkIdsWithNew(getUserId(), groupId));
        return commentIds;
    }

    public final void saveCommentEvents(boolean clear, List<CommentEvent> list) {
        int userId = getUserId();

        // Without clear, the list is saved as given and its flags are left untouched.
        if (!clear) {
            DbTables.getHomeworkCommentEventTable().saveCommentEvents(userId, list);
            return;
        }

        // list为全量数据
        List<CommentEvent> o = DbTables.getHomeworkCommentEventTable().listCommentEventsByUser(getUserId());

        Map<String, CommentEvent> map = new HashMap<String, CommentEvent>();
        for (CommentEvent e : o) {
            map.put(eventKey(e), e);
        }

        // Stored events are indexed by group and homework id. An incoming event is written,
        // flagged new, only when no stored event has its key or its update time is later: against
        // a stored time of 100, an incoming 120 is saved and 100 is not. Stored events missing
        // from the list are left alone.
        List<CommentEvent> l = new LinkedList<CommentEvent>();
        for (CommentEvent e : list) {
            CommentEvent old = map.get(eventKey(e));
            if (old == null || e.getUpdatedTime() > old.getUpdatedTime()) {
                e.setHasNew(true);
                l.add(e);
            }
        }
        if (l.size() > 0) {
            DbTables.getHomeworkCommentEventTable().saveCommentEvents(userId, l);
        }
    }

    public final void setEventState(int groupId, int homeworkId) {
        DbTables.getHomeworkCommentEventTable().markCommentEventRead(getUserId(), groupId, homeworkId);
    }

    public final void removeEvents(int groupId) {
        DbTables.getHomeworkCommentEventTable().deleteCommentEventsByUserGroup(getUserId(), groupId);
    }

    private static String eventKey(CommentEvent e) {
        // Joins the group and homework ids with a bar, so group 3 homework 7 gives "3|7".
        return String.format("%d|%d", e.getGroupId(), e.getHomeworkId());
    }

    // ---------------- comment ---------------

    public final Comment[] getComments(int syncTime, List<Integer> commentIds) {
        return DbTables.getHomeworkCommentTable().listCommentsByQuestions(getUserId(), syncTime, commentIds);
    }

    /**
     * 评论同步，先合并新老评论，然后更新评论的event
     *
     * @param commentIds comment.getId的列表
     * @param comments   需要和commentIds的index保持一致
     */
    public final void syncComments(int syncTime, int homeworkId, List<Integer> commentIds,
                                   List<Comment> comments) {
        // comments must match commentIds in size and order, and old is read with the same index,
        // so entry i of each refers to the same comment.
        int userId = getUserId();

        // 判断是否有更新
        Comment[] old = DbTables.getHomeworkCommentTable().listCommentsByQuestions(userId, homeworkId, commentIds);
        long updatedTime = 0;
        for (int i = 0; i < commentIds.size(); i++) {
            Comment o = old[i];
            Comment c = comments.get(i);
            // A null entry gets no flag and has no effect on updatedTime, but it is still passed
            // to saveComments below.
            if (c == null) {
                continue;
            }
            // A comment with no stored version, or an empty one, keeps its incoming flag.
            // Otherwise a later time marks it new, and an equal or older time copies the stored
            // flag.
            if (o != null && !c.isEmpty()) {
                if (o.getUpdatedTime() < c.getUpdatedTime()) {
                    // 评论有更新，设置评论的hasNew标记
                    c.setHasNew(true);
                } else {
                    // 时间一样，保留老评论的new标志
                    c.setHasNew(o.isHasNew());
                }
            }

            // updatedTime ends as the latest time among the non-null comments, or 0 if there are
            // none, and becomes the event's time below.
            if (updatedTime < c.getUpdatedTime()) {
                updatedTime = c.getUpdatedTime();
            }
        }

        DbTables.getHomeworkCommentTable().saveComments(userId, homeworkId, comments);

        // 更新event信息
        CommentEvent event = DbTables.getHomeworkCommentEventTable().getCommentEvent(getUserId(), syncTime, homeworkId);
        // The matching event, if one exists, has its new flag cleared and its time set to the
        // latest comment time, then it is saved.
        if (event != null) {
            event.setHasNew(false);
            event.setUpdatedTime(updatedTime);
            DbTables.getHomeworkCommentEventTable().saveCommentEvent(getUserId(), event);
        }
    }

    public final void removeComments(int syncTime, int commentId) {
        DbTables.getHomeworkCommentTable().markCommentRead(getUserId(), syncTime, commentId);
    }

    public static boolean isFlagSet(String key) {
        return AppPreferences.getInstance().getUserBoolean(AppPreferences.getUserPrefTable(), key);
    }

    public static void setFlag(String key, boolean value) {
        AppPreferences.getInstance().putUserBoolean(AppPreferences.getUserPrefTable(), key, value);
    }

    private static String promotionUpdateKey() {
        int phaseId4 = UserLogic.getInstance().getPhaseId4();
        return AppPreferences.joinKey("tip.promotion.need.update", String.valueOf(phaseId4));
    }

    public static boolean isPromotionUpdateNeeded() {
        return AppPreferences.getInstance().isTipShown(promotionUpdateKey());
    }

    public static void savePromotionUpdate(Boolean isFromNative) {
        AppPreferences.getInstance().putTipFlag(promotionUpdateKey(), isFromNative);
        if (isFromNative) {
            int phaseId4 = UserLogic.getInstance().getPhaseId4();
            PromotionHelper.countUnread(new ListPromotionApi(phaseId4).getCachedResult());
        }
    }

    private static String promotionEventKey() {
        int phaseId4 = UserLogic.getInstance().getPhaseId4();
        return AppPreferences.joinKey("promotion.event.id", String.valueOf(phaseId4));
    }

    /**
     * Returns an empty map when nothing is stored, so callers can put into the result without a
     * null check.
     */
    private Map<String,Long> getPromotionEventMap(){
        Map<String,Long> list = AppPreferences.getInstance().getUserMap(AppPreferences.getUserPrefTable(), promotionEventKey(),
                new TypeToken<Map<String,Long>>(){});
        if(list == null){
            list = new HashMap<String,Long>();
        }
        return list;
    }

    public final void putPromotionEventTime(String id,long time){
        Map<String,Long> list = getPromotionEventMap();
        list.put(id, time);
        if (null != list) {
            AppPreferences.getInstance().putUserMap(AppPreferences.getUserPrefTable(), promotionEventKey(), list,
                    new TypeToken<Map<String, Long>>() {
                    });
        }
    }

    public final long getPromotionEventTime(String id){
        Map<String,Long> list = getPromotionEventMap();
        if(list.containsKey(id)){
            // Ids never stored give 0.
            return list.get(id);
        }else{
            return 0;
        }
    }

    private static String remindCountKey() {
        int phaseId4 = UserLogic.getInstance().getPhaseId4();
        return AppPreferences.joinKey("promotion.remind.count", String.valueOf(phaseId4));
    }

    private static int getRemindCount() {
        // -1 is the default and means no count has been stored for this phase.
        return AppPreferences.getInstance().getUserInt(AppPreferences.getUserPrefTable(), remindCountKey(), -1);
    }

    public static void setRemindCount(int count) {
        // Negative counts are ignored, so a stored count never drops below 0.
        if (count >= 0) {
            AppPreferences.getInstance().putUserInt(AppPreferences.getUserPrefTable(), remindCountKey(), count);
        }
    }

    public static void decrementRemindCount() {
        int c = getRemindCount();
        // An unset count is treated as 0, and the result is clamped: 0 or unset both store 0, and
        // 3 stores 2.
        if (c == -1) {
            c = 0;
        }
        c -= 1;
        setRemindCount(Math.max(c, 0));
    }

    public static boolean shouldRemind() {
        int r = getRemindCount();
        // With no stored count, the unread number is computed from the cached promotion list for
        // the current phase.
        if (r == -1) {
            int phaseId4 = UserLogic.getInstance().getPhaseId4();
            r = PromotionHelper.countUnread(new ListPromotionApi(phaseId4).getCachedResult());
        }
        return r > 0;
    }
}
