/*
 * Static access to the preference tables from PrefTables: a common table (hosts, credentials,
 * trial token, time delta, apetex sizes, flags), a user table (logged-in user, splash and push
 * data) and a per-user-id table whose entries are scoped by the current user id. Each setter opens
 * its own edit and commits it. JSON-backed values are written with writeJson or JsonUtil and read
 * back as null when parsing throws. getVersionInfo lays a cached gray-release VersionInfo over the
 * inherited one when gated launch is on and the gray version is newer.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public final class AppPreferences extends BaseVersionStore {
    private AppPreferences() {
    }

    /**
     * Double-checked lazy creation under the ConfigLock class lock; instance is not declared in
     * this class, and the cast fails if it already holds a different subclass.
     */
    public static AppPreferences getInstance() {
        if (AppPreferences.instance == null) {
            synchronized (ConfigLock.class) {
                if (AppPreferences.instance == null) {
                    AppPreferences.instance = new AppPreferences();
                }
            }
        }
        return (AppPreferences) AppPreferences.instance;
    }

    /**
     * All three host values share the common table and read back as an empty string until set.
     */
    public static void setHost(final String host) {
        PrefTables.getCommonTable().edit().putString("host", host).commit();
    }

    public static String getHost() {
        return PrefTables.getCommonTable().getString("host", "");
    }

    public static void setCdnHost(final String host) {
        PrefTables.getCommonTable().edit().putString("cdn.host", host).commit();
    }

    public static String getCdnHost() {
        return PrefTables.getCommonTable().getString("cdn.host", "");
    }

    public static void setPlanetHost(final String host) {
        PrefTables.getCommonTable().edit().putString("planet.host", host).commit();
    }

    public static String getPlanetHost() {
        return PrefTables.getCommonTable().getString("planet.host", "");
    }

    /**
     * Returns true unless the stored value equals DateUtils.getCurrentTime() exactly; a user never
     * marked reads 0. For userId 42 the key is joinKey("user.active", "42"), that is
     * "user.active.42".
     */
    public static boolean isActiveNotReportedToday(final int userId) {
        final long lastTime = PrefTables.getCommonTable().getLong(joinKeyIntPrivate("user.active", userId), 0L);
        return DateUtils.getCurrentTime() != lastTime;
    }

    public static void markUserActive(final int userId) {
        final long time = DateUtils.getCurrentTime();
        PrefTables.getCommonTable().edit().putLong(joinKeyIntPrivate("user.active", userId), time).commit();
    }

    /**
     * True means this user and activity pair has not been marked with the current time value. For
     * userId 42 and "HomeActivity" the key is "user.active.passive.HomeActivity.42".
     */
    public static boolean isPassiveUserActive(final int userId, final String activityName) {
        final long lastTime = PrefTables.getCommonTable().getLong(joinKeyIntPrivate(joinKey("user.active.passive", activityName), userId), 0L);
        return DateUtils.getCurrentTime() != lastTime;
    }

    public static void markPassiveUserActive(final int userId, final String activityName) {
        final long time = DateUtils.getCurrentTime();
        PrefTables.getCommonTable().edit().putLong(joinKeyIntPrivate(joinKey("user.active.passive", activityName), userId), time).commit();
    }

    public static void setUserAccount(final String account) {
        PrefTables.getCommonTable().edit().putString("user.account", account).commit();
    }

    public static String getUserAccount() {
        return PrefTables.getCommonTable().getString("user.account", "");
    }

    public static void setUserPassword(final String password) {
        PrefTables.getCommonTable().edit().putString("user.password", password).commit();
    }

    public static String getUserPassword() {
        return PrefTables.getCommonTable().getString("user.password", "");
    }

    /**
     * A null type removes the key, so getLoginType falls back to the VERICODE value.
     */
    public static void setLoginType(final ApeRegUtils.LoginType loginType) {
        if (loginType == null) {
            removeKey(PrefTables.getCommonTable(), "user.login.type");
        }
        else {
            putInt2(PrefTables.getCommonTable(), "user.login.type", loginType.getValue());
        }
    }

    /**
     * A missing key yields VERICODE's value, which fromValue then maps back to a type.
     */
    public static ApeRegUtils.LoginType getLoginType() {
        return ApeRegUtils.LoginType.fromValue(PrefTables.getCommonTable().getInt("user.login.type", ApeRegUtils.LoginType.VERICODE.getValue()));
    }

    /**
     * Overwrites any earlier token. With secondary id 7 and currentTimeMillis 1000 the token is
     * "7-1000".
     */
    public static String createTrialUserToken() {
        final String token = String.format("%d-%d", DeviceIdentity.getInstance().getSecondaryId(), System.currentTimeMillis());
        PrefTables.getCommonTable().edit().putString("trial.user.token", token).commit();
        return token;
    }

    public static void clearTrialUserToken() {
        PrefTables.getCommonTable().edit().remove("trial.user.token").commit();
    }

    /**
     * Returns null rather than the empty string when no token is stored.
     */
    public static String getTrialUserToken() {
        return PrefTables.getCommonTable().getString("trial.user.token", null);
    }

    public static boolean hasSharedLogin() {
        return PrefTables.getCommonTable().getBoolean("has.shared.login");
    }

    public static void markSharedLogin() {
        PrefTables.getCommonTable().edit().putBoolean("has.shared.login", true).commit();
    }

    public static long getTimeDelta() {
        return PrefTables.getCommonTable().getLong("time.delta", 0L);
    }

    public static void setTimeDelta(final long timeDelta) {
        PrefTables.getCommonTable().edit().putLong("time.delta", timeDelta).commit();
    }

    public static long getApetexDirSize() {
        return PrefTables.getCommonTable().getLong("apetex.dir.size", 0L);
    }

    public static void setApetexDirSize(final long size) {
        PrefTables.getCommonTable().edit().putLong("apetex.dir.size", size).commit();
    }

    public static long getApetexLocalSize() {
        return PrefTables.getCommonTable().getLong("apetex.local.size", 0L);
    }

    public static void setApetexLocalSize(final long size) {
        PrefTables.getCommonTable().edit().putLong("apetex.local.size", size).commit();
    }

    /**
     * Parses the stored JSON on every call, so the object it returns is fresh; any exception
     * thrown while parsing is logged and gives null.
     */
    private VersionInfo getCachedGrayVersionInfo() {
        VersionInfo info = null;
        final String json = PrefTables.getCommonTable().getString("gray.version.info", null);
        try {
            info = JsonUtil.fromJson2(json, VersionInfo.class);
        }
        catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
        return info;
    }

    /**
     * Null removes the entry, so later reads of the cached gray info see nothing stored.
     */
    public static void setGrayVersionInfo(final VersionInfo versionInfo) {
        if (versionInfo == null) {
            PrefTables.getCommonTable().edit().remove("gray.version.info").commit();
        }
        else {
            PrefTables.getCommonTable().edit().putString("gray.version.info", versionInfo.writeJson()).commit();
        }
    }

    /**
     * Only with gated launch on: a null base result returns null, and a cached gray info whose
     * current version is newer replaces it, taking the base's minimum version and supported flag.
     * Example: base current 2.1.0 with min 1.0, gray 2.2.0 gives the gray info with min 1.0.
     * Changing the gray object here does not touch the stored JSON, because it is parsed anew on
     * each call. With gated launch off the base result is returned as is.
     */
    @Override
    public final VersionInfo getVersionInfo() {
        VersionInfo info = super.getVersionInfo();
        if (SwitchConfig.isGatedLaunchOn()) {
            final VersionInfo grayVersionInfo = getCachedGrayVersionInfo();
            if (info == null) {
                return null;
            }
            if (grayVersionInfo != null && VersionUtils.compareVersions(info.getCurrentVersion(), grayVersionInfo.getCurrentVersion(), false) < 0) {
                grayVersionInfo.setMinVersion(info.getMinVersion());
                grayVersionInfo.setSupported(info.isSupported());
                info = grayVersionInfo;
            }
        }
        return info;
    }

    public static String getNoLoginSwitch() {
        return PrefTables.getCommonTable().getString("nologin.switch", null);
    }

    /**
     * Stores the Gson JsonObject's toString form; getNoLoginSwitch returns that raw string, or
     * null when unset.
     */
    public static void setNoLoginSwitch(final JsonObject jsonObj) {
        if (jsonObj == null) {
            PrefTables.getCommonTable().edit().remove("nologin.switch").commit();
        }
        else {
            PrefTables.getCommonTable().edit().putString("nologin.switch", jsonObj.toString()).commit();
        }
    }

    public static int getRegisterCount() {
        return PrefTables.getCommonTable().getInt("register.count", 0);
    }

    public static void setRegisterCount(final int count) {
        PrefTables.getCommonTable().edit().putInt("register.count", count).commit();
    }

    /**
     * Takes raw keys in the common table, so a caller's key shares one namespace with every other
     * common key in this class.
     */
    @Deprecated
    public static boolean isFlagSet(final String key) {
        return PrefTables.getCommonTable().getBoolean(key);
    }

    @Deprecated
    public static void setFlag(final String key) {
        PrefTables.getCommonTable().edit().putBoolean(key, true).commit();
    }

    /**
     * Scoped by getCurrentUserId, so while logged out the cursor is read and written under user id
     * -1.
     */
    public static long getSyncCursorTime() {
        return PrefTables.getUserIdTable().getLong(getCurrentUserId(), "sync.cursor.time");
    }

    public static void setSyncCursorTime(final long time) {
        PrefTables.getUserIdTable().edit(getCurrentUserId()).putLong("sync.cursor.time", time).commit();
    }

    public static boolean isMediaPlayWarningShown() {
        return isTipShown("tip.media.play.warning");
    }

    public static void setMediaPlayWarningShown(final boolean enabled) {
        putTipFlag("tip.media.play.warning", enabled);
    }

    public static boolean isTipShown(final String tipName) {
        return PrefTables.getUserIdTable().getBoolean(getCurrentUserId(), tipName, false);
    }

    public static void markTipShown(final String tipName) {
        putTipFlag(tipName, true);
    }

    /**
     * Writes only when a user is logged in, so marks made while logged out are dropped; isTipShown
     * then reads false unless the -1 slot holds the key.
     */
    public static void putTipFlag(final String tipName, final boolean markShown) {
        if (UserLogic.getInstance().isLoggedIn()) {
            PrefTables.getUserIdTable().edit(getCurrentUserId()).putBoolean(tipName, markShown).commit();
        }
    }

    /**
     * Clears the whole user table, which in this class also holds the login user info, last splash
     * time and push device key.
     */
    public static void clearLoginData() {
        PrefTables.getUserTable().edit().clear().commit();
    }

    /**
     * Null when the stored JSON is missing or fails to parse with a JsonException.
     */
    public static User getLoginUser() {
        return getJsonable(PrefTables.getUserTable(), "login.user", User.class);
    }

    public static void setLoginUser(final User loginUser) {
        putJsonable(PrefTables.getUserTable(), "login.user", loginUser);
    }

    public static UserInfo getLoginUserInfo() {
        return getJsonable(PrefTables.getUserTable(), "login.user.info", UserInfo.class);
    }

    public static void setLoginUserInfo(final UserInfo loginUserInfo) {
        putJsonable(PrefTables.getUserTable(), "login.user.info", loginUserInfo);
    }

    /**
     * Returns -1 until a splash time has been stored.
     */
    public static long getLastSplashTime() {
        return PrefTables.getUserTable().getLong("last.splash.time", -1L);
    }

    public static void setLastSplashTime(final long ts) {
        PrefTables.getUserTable().edit().putLong("last.splash.time", ts).commit();
    }

    public static int getStatusBarHeight() {
        return PrefTables.getCommonTable().getInt("status.bar.height", 0);
    }

    /**
     * Writes the same "status.bar.height" key that getStatusBarHeight reads.
     */
    public static void setWindowTop(final int statusBarHeight) {
        PrefTables.getCommonTable().edit().putInt("status.bar.height", statusBarHeight).commit();
    }

    /** The per-user-id table; its keys are kept apart for each user. */
    public static IdPrefTable getUserPrefTable() {
        return getPrefs();
    }

    /**
     * Returns the same getPrefs() table as getUserPrefTable, so both names reach one per-user-id
     * table.
     */
    public static IdPrefTable getGlobalPrefs() {
        return getPrefs();
    }

    public static PrefTable getUserPreferences() {
        return getUserPrefs();
    }

    public static PrefTable getCacheStore() {
        return getConfig();
    }

    public static String getPushDeviceKey() {
        return PrefTables.getUserTable().getString("push.device.key", "");
    }

    public static void setPushDeviceKey(final String deviceKey) {
        PrefTables.getUserTable().edit().putString("push.device.key", deviceKey).commit();
    }

    private static String paperListTabKey(final int catId, final int paperType) {
        return joinKey(joinKeyInt("paper.list.tab.index", catId), String.valueOf(paperType));
    }

    /**
     * The current user's slot is used, with 0 when unset. For courseId 3 and catId 5,
     * paperListTabKey builds joinKey("paper.list.tab.index.3", "5"), that is
     * "paper.list.tab.index.3.5".
     */
    public static int getPaperListTabIndex(final int courseId, final int catId) {
        return PrefTables.getUserIdTable().getInt(getCurrentUserId(), paperListTabKey(courseId, catId), 0);
    }

    public static void setPaperListTabIndex(final int courseId, final int catId, final int index) {
        PrefTables.getUserIdTable().edit(getCurrentUserId()).putInt(paperListTabKey(courseId, catId), index).commit();
    }

    /**
     * Returns -1 and logs the NotLoginException when nobody is logged in. Every per-user read and
     * write in this class then goes to the -1 slot, so values saved while logged out are shared by
     * all logged-out callers.
     */
    private static int getCurrentUserId() {
        int userId = -1;
        try {
            userId = UserLogic.getInstance().getUserIdOrThrow();
        }
        catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable("UniPrefStore", "", e);
        }
        return userId;
    }

    /**
     * Joins with one dot: ("tip", "a") gives "tip.a". A null argument turns into the text "null"
     * through String.format.
     */
    public static String joinKey(final String prefix, final String suffix) {
        return String.format("%s.%s", prefix, suffix);
    }

    public static String joinKeyInt(final String prefix, final int suffix) {
        return joinKey(prefix, String.valueOf(suffix));
    }

    /**
     * Gives the same result as joinKeyInt.
     */
    @Deprecated
    private static String joinKeyIntPrivate(final String prefix, final int suffix) {
        return joinKey(prefix, String.valueOf(suffix));
    }

    /**
     * value must not be null, since writeJson is called on it directly.
     */
    public static void putJsonable(final PrefTable prefTable, final String key, final IJsonable value) {
        putString2(prefTable, key, value.writeJson());
    }

    /**
     * A missing key reads as "" and is passed to fromJson2. Only JsonException is caught, logged
     * and turned into null; any other exception reaches the caller.
     */
    public static <T extends IJsonable> T getJsonable(final PrefTable prefTable, final String key, final Class<T> clazz) {
        final String json = prefTable.getString(key, "");
        T jsonable;
        try {
            jsonable = JsonUtil.<T>fromJson2(json, clazz);
        }
        catch (JsonException e) {
            LogUtils.logErrorWithThrowable("UniPrefStore", "", e);
            jsonable = null;
        }
        return jsonable;
    }

    /**
     * The TypeToken carries the list's element type to JsonUtil, because the generic type is
     * erased at run time; the matching getList needs a token of the same type.
     */
    public static <T> void putList(final PrefTable prefTable, final String key, final List<T> value, final TypeToken<List<T>> typeToken) {
        putString2(prefTable, key, JsonUtil.toJsonList(value, typeToken));
    }

    public static <T> List<T> getList(final PrefTable prefTable, final String key, final TypeToken<List<T>> typeToken) {
        return JsonUtil.fromJsonList(prefTable.getString(key, ""), typeToken);
    }

    public static void putInt2(final PrefTable prefTable, final String key, final int value) {
        prefTable.edit().putInt(key, value).commit();
    }

    public static int getInt(final PrefTable prefTable, final String key, final int defValue) {
        return prefTable.getInt(key, defValue);
    }

    public static void putLong2(final PrefTable prefTable, final String key, final long value) {
        prefTable.edit().putLong(key, value).commit();
    }

    /**
     * A missing key reads as -1, and the string getter below reads "".
     */
    public static long getLong(final PrefTable prefTable, final String key) {
        return prefTable.getLong(key, -1L);
    }

    public static void putString2(final PrefTable prefTable, final String key, final String value) {
        prefTable.edit().putString(key, value).commit();
    }

    public static String getString(final PrefTable prefTable, final String key) {
        return prefTable.getString(key, "");
    }

    /**
     * Overloads are chosen by the argument's static type: with an IdPrefTable the value goes to
     * the current user's slot rather than a flat key.
     */
    public static void putString2(final IdPrefTable prefTable, final String key, final String value) {
        putUserString(prefTable, key, value);
    }

    public static String getString(final IdPrefTable prefTable, final String key) {
        return getUserString(prefTable, key);
    }

    public static void removeKey(final PrefTable prefTable, final String key) {
        prefTable.edit().remove(key).commit();
    }

    public static void putUserJsonable(final IdPrefTable prefTable, final String key, final IJsonable value) {
        putUserString(prefTable, key, value.writeJson());
    }

    /**
     * The user id is looked up on every call, so a login change between a put and a get reads a
     * different slot. As in getJsonable, only JsonException becomes null.
     */
    public static <T extends IJsonable> T getUserJsonable(final IdPrefTable prefTable, final String key, final Class<T> clazz) {
        final String json = getUserString(prefTable, key);
        T jsonable;
        try {
            jsonable = JsonUtil.<T>fromJson2(json, clazz);
        }
        catch (JsonException e) {
            LogUtils.logErrorWithThrowable("UniPrefStore", "", e);
            jsonable = null;
        }
        return jsonable;
    }

    public static <T> void putUserList(final IdPrefTable prefTable, final String key, final List<T> value, final TypeToken<List<T>> typeToken) {
        putUserString(prefTable, key, JsonUtil.toJsonList(value, typeToken));
    }

    public static <T> List<T> getUserList(final IdPrefTable prefTable, final String key, final TypeToken<List<T>> typeToken) {
        return JsonUtil.fromJsonList(getUserString(prefTable, key), typeToken);
    }

    public static <KEY, VALUE> void putUserMap(final IdPrefTable prefTable, final String key, final Map<KEY, VALUE> value, final TypeToken<Map<KEY, VALUE>> typeToken) {
        putUserString(prefTable, key, JsonUtil.toJsonMap(value, typeToken));
    }

    public static <KEY, VALUE> Map<KEY, VALUE> getUserMap(final IdPrefTable prefTable, final String key, final TypeToken<Map<KEY, VALUE>> typeToken) {
        return JsonUtil.fromJsonMap(getUserString(prefTable, key), typeToken);
    }

    /**
     * Each user-scoped primitive helper edits or reads under getCurrentUserId(); unset values read
     * as the given default, false or "".
     */
    public static void putUserInt(final IdPrefTable prefTable, final String key, final int value) {
        prefTable.edit(getCurrentUserId()).putInt(key, value).commit();
    }

    public static int getUserInt(final IdPrefTable prefTable, final String key, final int defValue) {
        return prefTable.getInt(getCurrentUserId(), key, defValue);
    }

    public static void putUserBoolean(final IdPrefTable prefTable, final String key, final boolean value) {
        prefTable.edit(getCurrentUserId()).putBoolean(key, value).commit();
    }

    public static boolean getUserBoolean(final IdPrefTable prefTable, final String key) {
        return prefTable.getBoolean(getCurrentUserId(), key, false);
    }

    public static void putUserString(final IdPrefTable prefTable, final String key, final String value) {
        prefTable.edit(getCurrentUserId()).putString(key, value).commit();
    }

    public static String getUserString(final IdPrefTable prefTable, final String key) {
        return prefTable.getString(getCurrentUserId(), key, "");
    }

    /**
     * These PrefTable overloads apply no user scoping and simply forward to the flat table.
     */
    public static void putUserString(final PrefTable prefTable, final String key, final String value) {
        putString2(prefTable, key, value);
    }

    public static String getUserString(final PrefTable prefTable, final String key) {
        return getString(prefTable, key);
    }

    public static void removeUserKey(final IdPrefTable prefTable, final String key) {
        prefTable.edit(getCurrentUserId()).remove(key).commit();
    }

    /**
     * Uses the explicit userId instead of the current user, storing the data wrapped in
     * DataWithExpiration as JSON.
     */
    @Deprecated
    public static <T> void putExpiringData(final IdPrefTable prefTable, final int userId, final String key, final T data, final TypeToken<DataWithExpiration<T>> typeToken) {
        final DataWithExpiration<T> expiringData = new DataWithExpiration<T>(data);
        prefTable.edit(userId).putString(key, JsonUtil.toJsonWithExpiration(expiringData, typeToken)).commit();
    }

    @Deprecated
    public static <T> T getExpiringData(final IdPrefTable prefTable, final int userId, final String key, final long livetime, final TypeToken<DataWithExpiration<T>> typeToken) {
        final String json = prefTable.getString(userId, key, "");
        return CacheUtils.getCachedData(json, livetime, typeToken);
    }
}
