/*
 * Keeps update-check state and a few display settings in preference tables. The active vendor, the
 * times of the last client-version check, update notification and update dialog, and the version
 * info (as JSON) live in the common table. Font size and highlight color live in the user table.
 * Screen size and status-bar height are passed through from CacheHelper and ConfigBase. Every
 * setter commits synchronously, and the instance is a lazily built singleton held in the field
 * shared through ConfigLock.
 */
package unnamed;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.ubb.UbbSelectorPair.HighlightColor;

public class BaseVersionStore extends ConfigLock
{

	/**
	 * Double-checked creation locked on ConfigLock.class; the cast on return expects the shared
	 * field to hold a BaseVersionStore.
	 */
	public static BaseVersionStore getInstance()
	{
		if (instance == null)
		{
			synchronized (ConfigLock.class)
			{
				if (instance == null)
				{
					instance = new BaseVersionStore();
				}
			}
		}
		return (BaseVersionStore) instance;
	}

	public static String getActiveVendor()
	{
		// Null when no vendor has been stored.
		return PrefTables.getCommonTable().getString(KEY_ACTIVE_VENDOR, null);
	}

	public static void setActiveVendor(final String vendor)
	{
		PrefTables.getCommonTable().edit().putString(KEY_ACTIVE_VENDOR, vendor).commit();
	}

	public static void setLastCheckClientVersionTime(final long time)
	{
		PrefTables.getCommonTable().edit().putLong(KEY_LAST_TIME_CHECK_CLIENT_VERSION, time)
				  .commit();
	}

	public static long getLastCheckClientVersionTime()
	{
		// Returns 0 when no check time has been recorded yet.
		return PrefTables.getCommonTable().getLong(KEY_LAST_TIME_CHECK_CLIENT_VERSION, 0);
	}

	public static void setLastShowUpdateNotificationTime(final long time)
	{
		PrefTables.getCommonTable().edit().putLong(KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION, time)
				  .commit();
	}

	public static long getLastShowUpdateNotificationTime()
	{
		return PrefTables.getCommonTable().getLong(KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION, 0);
	}

	public static void setLastShowUpdateDialogTime(final long time)
	{
		PrefTables.getCommonTable().edit().putLong(KEY_LAST_TIME_SHOW_UPDATE_DIALOG, time)
				  .commit();
	}

	public static long getLastShowUpdateDialogTime()
	{
		return PrefTables.getCommonTable().getLong(KEY_LAST_TIME_SHOW_UPDATE_DIALOG, 0);
	}


	public VersionInfo getVersionInfo()
	{
		// A missing entry gives a null string, which goes to the JSON parser as is.
		final String json = PrefTables.getCommonTable().getString(KEY_VERSION_INFO, null);
		VersionInfo versionInfo = null;
		try
		{
			// Any exception from parsing is logged and leaves the result null, the same result as
			// when nothing is stored.
			versionInfo = JsonUtil.fromJson2(json, VersionInfo.class);
		}
		catch (Exception e)
		{
			LogUtils.logErrorWithThrowable(this, "", e);
		}
		return versionInfo;
	}

	public static void setVersionInfo(final VersionInfo versionInfo)
	{
		// Null removes the stored entry instead of writing an empty value.
		if (versionInfo == null)
		{
			PrefTables.getCommonTable().edit().remove(KEY_VERSION_INFO).commit();
		}
		else
		{
			PrefTables.getCommonTable().edit()
					  .putString(KEY_VERSION_INFO, versionInfo.writeJson()).commit();
		}
	}

	/**
	 * Read-modify-write of the stored info: it does nothing when nothing is stored, otherwise it
	 * keeps every other field and only sets the minimum version and supported=false.
	 */
	public final void markUnsupported(final String minVersion)
	{
		VersionInfo vi = getVersionInfo();
		if (vi != null)
		{
			vi.setMinVersion(minVersion);
			vi.setSupported(false);
			setVersionInfo(vi);
		}
	}



	/**
	 * Keys in the common table; the font and highlight keys below go to the user table.
	 */
	private static final String KEY_ACTIVE_VENDOR = "vendor.active";

	private static final String KEY_LAST_TIME_CHECK_CLIENT_VERSION =
			"last.time.check.client.version";

	private static final String KEY_LAST_TIME_SHOW_UPDATE_NOTIFICATION =
			"last.time.show.update.notification";

	private static final String KEY_LAST_TIME_SHOW_UPDATE_DIALOG = "last.time.show.update.dialog";

	private static final String KEY_VERSION_INFO = "version.info";

	public static void setFontSize(int size)
	{
		PrefTables.getUserTable().edit().putInt("font.size", size).commit();
	}

	public static int getFontSize()
	{
		// Defaults to 16 when no size has been saved.
		return PrefTables.getUserTable().getInt("font.size", 16);
	}

	public static void setHighlightColor(int color)
	{
		PrefTables.getUserTable().edit().putInt("last.time.highlight.color", color).commit();
	}

	public static int getScreenWidth()
	{
		return CacheHelper.getScreenWidth();
	}

	public static int getScreenHeight()
	{
		return CacheHelper.getScreenHeight();
	}

	public static int getStatusBarHeight()
	{
		return ConfigBase.statusBarHeight;
	}

	public static int getHighlightColor()
	{
		// Defaults to the BLUE highlight value when no color has been saved.
		return PrefTables.getUserTable().getInt("last.time.highlight.color", HighlightColor.BLUE.value());
	}


}
