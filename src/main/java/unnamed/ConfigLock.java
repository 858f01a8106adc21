package unnamed;

import com.vallenix.android.common.theme.ThemePlugin;

/**
 * Base of the app's preference store: the one store instance and the preference tables it keeps.
 * init (also named ensureInit and lock) makes sure the store exists before a table is used.
 */
public class ConfigLock {

    protected static ConfigLock instance;

    /** The store; it is always an AppPreferences, which the subclasses' getInstance casts to. */
    public static ConfigLock getInstance() {
        return AppPreferences.getInstance();
    }

    /**
     * Only calls getInstance so the store gets created; ensureInit and lock do the same.
     */
    public static void init() {
        getInstance();
    }

    public static void ensureInit() {
        init();
    }

    public static void lock() {
        init();
    }

    /** Settings kept for every user. */
    public static PrefTable getCommonPrefs() {
        return PrefTables.getCommonTable();
    }

    /** Data cached from the server. */
    public static PrefTable getConfig() {
        return PrefTables.getMemCacheTable();
    }

    /** Settings of the logged-in user, cleared at logout. */
    public static PrefTable getUserPrefs() {
        return PrefTables.getUserTable();
    }

    /** Settings kept apart for each user id. */
    public static IdPrefTable getPrefs() {
        return PrefTables.getUserIdTable();
    }

    public static IdPrefTable getUserId() {
        return getPrefs();
    }

    public static ThemePlugin.THEME getTheme() {
        // The theme is stored under its enum name, and a missing value reads as DAY. A stored name
        // that is not a constant makes valueOf throw IllegalArgumentException.
        return ThemePlugin.THEME.valueOf(getCommonPrefs().getString("theme", ThemePlugin.THEME.DAY.name()));
    }

    public static void setTheme(ThemePlugin.THEME theme) {
        // commit writes synchronously, so the theme is on disk before this returns.
        getCommonPrefs().edit().putString("theme", theme.name()).commit();
    }
}
