/*
 * Answers questions about the running device and app: network state and type, local IP and Wi-Fi
 * MAC, package version and the "vendor" meta-data value, display metrics, and a writable storage
 * directory. Most lookups go through the context from BaseApplication.getAppContext(), which must
 * already exist when the class first loads, because the candidate path list is built then. Package
 * info, application info, vendor and the storage directory are cached in static fields after the
 * first lookup, and later calls reuse them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.vallenix.android.common.BaseApplication;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public abstract class DeviceUtils {

    /**
     * Filled on the first getPackageInfo2 call; stays null after a failed lookup, so the next call
     * tries again.
     */
    private static PackageInfo packageInfo;

    /**
     * Filled by getApplicationInfo2 with GET_META_DATA so that metaData is populated for
     * getVendor; stays null after a failed lookup, so the next call retries.
     */
    private static ApplicationInfo applicationInfo;

    /**
     * Fixed storage paths that getStoreDir tries in this order, each ending in the app's package
     * name and a slash; built once when the class is initialized.
     */
    private static final String storeDirCandidates[] = new String[]{
            "/sdcard/android/data/" + BaseApplication.getAppContext().getPackageName() + "/",
            "/mnt/sdcard/android/data/" + BaseApplication.getAppContext().getPackageName() + "/",
            "/sdcard2/android/data/" + BaseApplication.getAppContext().getPackageName() + "/",
            "/mnt/sdcard2/android/data/" + BaseApplication.getAppContext().getPackageName() + "/",
            "/udisk/android/data/" + BaseApplication.getAppContext().getPackageName() + "/",
            "/mnt/udisk/android/data/" + BaseApplication.getAppContext().getPackageName() + "/"
    };

    /**
     * Settled once by getStoreDir and then returned as is, even when the last ensureDir call
     * failed.
     */
    private static File storeDir;

    /**
     * Null means not yet read or the key was absent; an empty string means there was no
     * application info or no meta-data bundle.
     */
    private static String vendor;

    /**
     * Walks every interface and each of its addresses in enumeration order and returns the first
     * non-loopback address as text, which may be IPv4 or IPv6; returns an empty string when there
     * is none or enumeration throws SocketException.
     */
    public static String getLocalIp() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            // do nothing
        }

        return "";
    }

    /**
     * Reads the MAC address of the current Wi-Fi connection from WifiManager.
     */
    public static String getMacAddress2() {
        WifiManager wifiManager =
                (WifiManager) BaseApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        return wifiInfo.getMacAddress();
    }

    public static String getPackageName2() {
        return BaseApplication.getAppContext().getPackageName();
    }

    /**
     * Looks up this package once with GET_META_DATA; a NameNotFoundException is logged and leaves
     * the cache null.
     */
    private static ApplicationInfo getApplicationInfo2() {
        if (applicationInfo == null) {
            try {
                applicationInfo = BaseApplication.getAppContext().getPackageManager().getApplicationInfo(
                        BaseApplication.getAppContext().getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException ex) {
                LogUtils.logErrorWithThrowable("DeviceUtils", "", ex);
            }
        }
        return applicationInfo;
    }

    /**
     * Reads the string stored under key "vendor" in the application meta-data. Example: when the
     * bundle lacks that key, getString gives null, so vendor stays null and the bundle is read
     * again on the next call.
     */
    public static String getVendor() {
        if (vendor == null) {
            ApplicationInfo applicationInfo = getApplicationInfo2();
            Bundle meta = applicationInfo == null ? null : applicationInfo.metaData;
            vendor = meta == null ? "" : meta.getString("vendor");
        }
        return vendor;
    }

    /**
     * Same lazy pattern as getApplicationInfo2, but for the PackageInfo that carries versionName
     * and versionCode.
     */
    private static PackageInfo getPackageInfo2() {
        if (packageInfo == null) {
            try {
                packageInfo = BaseApplication.getAppContext().getPackageManager().getPackageInfo(
                        BaseApplication.getAppContext().getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException ex) {
                LogUtils.logErrorWithThrowable("DeviceUtils", "", ex);
            }
        }
        return packageInfo;
    }

    public static String getVersionName() {
        return getPackageInfo2().versionName;
    }

    public static int getVersionCode() {
        return getPackageInfo2().versionCode;
    }

    // First usable candidate dir, else the external app dir or the internal files dir
    public static File getStoreDir() {
        // Only the first call searches; every later call returns the cached directory.
        if (storeDir == null) {
            // The do/while(false) block runs once, and each break skips the remaining fallbacks as
            // soon as a directory is settled.
            do {

                // Takes the first candidate that FileUtils.ensureDir accepts; e.g. if /sdcard/...
                // fails and /mnt/sdcard/... succeeds, the second is used and the loop stops.
                for (String candidate : storeDirCandidates) {
                    File candidateDir = new File(candidate);
                    if (FileUtils.ensureDir(candidateDir)) {
                        storeDir = candidateDir;
                        break;
                    }
                }

                if (storeDir != null) {
                    break;
                }

                // No candidate worked: use <external storage>/Android/data/<package> when external
                // storage is mounted, otherwise the app's internal files directory.
                if (isExternalStorageMounted()) {
                    storeDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/Android/data/" + BaseApplication.getAppContext().getPackageName());
                } else {
                    storeDir = BaseApplication.getAppContext().getApplicationContext().getFilesDir();
                }

                if (FileUtils.ensureDir(storeDir)) {
                    break;
                }

                // Reached only when the fallback directory could not be ensured; the failure is
                // logged, but storeDir keeps that path and is still returned.
                LogUtils.logError("DeviceUtils", "create store-dir failed : " + storeDir.getAbsolutePath());
            } while (false);
        }
        return storeDir;
    }

    /**
     * Free bytes available to this app on the volume that holds the storage directory.
     */
    public static long getUsableSpace2() {
        return getStoreDir().getUsableSpace();
    }

    /**
     * True only when the storage state equals MEDIA_MOUNTED, ignoring case; a read-only mount
     * reports a different state and gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return BaseApplication.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Classifies the active network as "offline", "wifi", "2G", "3G", "4G" or "mobile". Any
     * connected network that is not Wi-Fi goes through the subtype switch, so an unlisted subtype
     * or NETWORK_TYPE_UNKNOWN yields "mobile".
     */
    public static String getNetworkType() {
        String networkType;
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo2();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            networkType = "offline";
        } else {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else {
                // Groups telephony subtypes by generation; e.g. HSPA maps to "3G" and LTE to "4G".
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        networkType = "mobile";
                        break;
                }
            }
        }
        String message = "network = " + networkType;
        LogUtils.logTag("DeviceUtils");
        return networkType;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo2();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo activeNetworkInfo = getActiveNetworkInfo2();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Gives the default active network, or null when the device has none, which is why every
     * caller checks for null.
     */
    private static NetworkInfo getActiveNetworkInfo2() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) BaseApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static boolean isApiBelow11() {
        return VersionUtils.isApiBelow11();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
