/*
 * Snapshot of the device's build properties, plus local IP, MAC address, network type, SDK level
 * and app version from DeviceUtils, all read when the object is made. Every field is a public
 * final string, so callers read the values directly and they cannot change after construction. The
 * private constructor leaves build() as the only way to get one, and each call takes a fresh
 * reading.
 */
package com.vallenix.android.common.data;

import android.os.Build;

import java.util.Date;

import unnamed.DeviceUtils;

public class PhoneInfo extends BaseData {
    public final String BOARD = Build.BOARD;
    public final String BOOTLOADER = Build.BOOTLOADER;
    public final String BRAND = Build.BRAND;
    public final String CPU_ABI = Build.CPU_ABI;
    public final String CPU_ABI2 = Build.CPU_ABI2;
    public final String DEVICE = Build.DEVICE;
    public final String DISPLAY = Build.DISPLAY;
    public final String FINGERPRINT = Build.FINGERPRINT;
    public final String HARDWARE = Build.HARDWARE;
    public final String HOST = Build.HOST;
    public final String ID = Build.ID;
    public final String IP = DeviceUtils.getLocalIp();
    public final String MAC = DeviceUtils.getMacAddress2();
    public final String MANUFACTURER = Build.MANUFACTURER;
    public final String MODEL = Build.MODEL;
    public final String NETWORK = DeviceUtils.getNetworkType();
    public final String PRODUCT = Build.PRODUCT;
    public final String RADIO = Build.RADIO;
    /**
     * The SDK level is kept as text; for example, 21 becomes "21".
     */
    public final String SDK = String.valueOf(DeviceUtils.getSdkVersion());
    public final String TAGS = Build.TAGS;
    /**
     * Build.TIME holds milliseconds since the epoch; it is turned into GMT text here.
     */
    public final String TIME = new Date(Build.TIME).toGMTString();
    public final String TYPE = Build.TYPE;
    public final String USER = Build.USER;
    public final String VERSION = DeviceUtils.getVersionName();

    private PhoneInfo() {
    }

    public static PhoneInfo build() {
        return new PhoneInfo();
    }
}
