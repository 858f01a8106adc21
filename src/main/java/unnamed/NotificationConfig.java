/*
 * A singleton config that supplies notification resources: the icon, the default title, and a
 * new-version text chosen by a boolean.
 */
package unnamed;

import com.vallenix.android.gaozhong.UniApplication;
import com.gaokao.shensoiagpwioqetwt.R;

public class NotificationConfig extends ConfigBase {
    private static NotificationConfig sInstance;
    /**
     * Read from resources once, when the class is initialized, so the application instance must
     * exist before this class is first used.
     */
    public static final String questionColorName = UniApplication.getInstance2().getString(R.string.color_question);

    private NotificationConfig() {
    }

    /**
     * Creates the instance lazily on the first call, checking for null again under the class lock;
     * the private constructor leaves this as the only way to get one.
     */
    public static NotificationConfig getInstance() {
        if (sInstance == null) {
            synchronized (NotificationConfig.class) {
                if (sInstance == null) {
                    sInstance = new NotificationConfig();
                }
            }
        }
        return sInstance;
    }

    public static int getNotificationIconRes() {
        return R.drawable.notification_icon;
    }

    public static String getDefaultNotificationTitle() {
        return UniApplication.getInstance2().getString(R.string.default_notification_title);
    }

    public static int getNewVersionTextRes(boolean support) {
        // true picks notification_text_new_version; false picks
        // notification_text_new_version_not_supported.
        return support ? R.string.notification_text_new_version : R.string.notification_text_new_version_not_supported;
    }
}
