/*
 * A singleton holding static checks that decide whether the user should be reminded: the
 * unread-reminder tip flag, a pending app update, or new feedback. It also starts a message-detail
 * request and exposes the homework store's own reminder state.
 */
package unnamed;

public class MessageReminder extends UserScopedBase {
    private static MessageReminder instance;

    private MessageReminder() {
    }

    public static MessageReminder getInstance() {
        if (instance == null) {
            synchronized (MessageReminder.class) {
                if (instance == null) {
                    instance = new MessageReminder();
                }
            }
        }
        return instance;
    }

    public static boolean shouldRemind() {
        // True if the tip flag is set, or if an update or new feedback exists.
        return isUnreadReminderEnabled() || needsUpgrade();
    }

    public static boolean needsUpgrade() {
        return AppVersionPrefs.hasNewVersion() || FeedbackManager.getInstance().hasNewFeedback();
    }

    public static boolean isUnreadReminderEnabled() {
        return AppPreferences.getInstance().isTipShown("show.unread.message.reminder");
    }

    public static void setUnreadReminderEnabled(boolean enabled) {
        AppPreferences.getInstance().putTipFlag("show.unread.message.reminder", enabled);
    }

    public static void sendNotification(int displayedCount) {
        GetMessageDetailApi getMessageDetailApi = new GetMessageDetailApi(displayedCount);
        // The request is started with no loading controller, so nothing is shown while it runs.
        getMessageDetailApi.call((LoadingController) null);
    }

    public static boolean isPendingSync() {
        return HomeworkStore.getInstance().shouldRemind();
    }
}
