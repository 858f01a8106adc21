package unnamed;

import android.content.res.Resources;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.BaseApplication;
import com.vallenix.android.json.IJsonable;

/**
 * The current user's key-value store (PrefTables' user id table, each key kept per user) and the
 * screen sizes that layouts share.
 */
public final class CacheHelper {
    private static CacheHelper instance;

    private CacheHelper() {
    }

    /**
     * Created on first use; synchronized so threads calling at the same time get one shared
     * instance.
     */
    public static synchronized CacheHelper getInstance() {
        if (instance == null) {
            instance = new CacheHelper();
        }
        return instance;
    }

    public static IdPrefTable getUserStore() {
        return PrefTables.getUserIdTable();
    }

    /**
     * Keys are stored per user, so the same key can read a different value after the user changes.
     */
    public String getUserString(IdPrefTable store, String key) {
        return AppPreferences.getUserString(store, key);
    }

    public void putUserString(IdPrefTable store, String key, String value) {
        AppPreferences.putUserString(store, key, value);
    }

    public void removeUserKey(IdPrefTable store, String key) {
        AppPreferences.removeUserKey(store, key);
    }

    /**
     * The value is stored as JSON and read back into a new object of clazz.
     */
    public <T extends IJsonable> T getUserJsonable(IdPrefTable store, String key, Class<T> clazz) {
        return AppPreferences.getUserJsonable(store, key, clazz);
    }

    public void putUserJsonable(IdPrefTable store, String key, IJsonable value) {
        AppPreferences.putUserJsonable(store, key, value);
    }

    public static int getScreenWidth() {
        return DeviceUtils.getDisplayMetrics2().widthPixels;
    }

    public static int getScreenHeight() {
        return DeviceUtils.getDisplayMetrics2().heightPixels;
    }

    /** The width of a content line: the screen less the edge margin on both sides. */
    public static int getLineWidth() {
        Resources resources = BaseApplication.getAppContext().getResources();
        // For example, a 1080 px screen with a 32 px edge margin gives 1080 - 2 * 32 = 1016 px.
        return getScreenWidth() - 2 * resources.getDimensionPixelSize(R.dimen.margin_edge);
    }

    /** The height of the system navigation bar at the bottom of the screen, 0 when none. */
    public static int getBottomBarHeight() {
        Resources resources = BaseApplication.getAppContext().getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and the height is 0 then.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // The height comes from the resource, not the current window, so it does not show whether
        // the bar is visible.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
