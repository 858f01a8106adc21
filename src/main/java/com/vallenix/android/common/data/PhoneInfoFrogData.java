/*
 * Analytics record that adds build details and screen size to the common FrogData fields, all read
 * once when the object is created. The url pieces pass straight to FrogData, and CrashFrogData
 * builds on it with the crash category.
 */
package com.vallenix.android.common.data;

import android.os.Build;

import unnamed.VersionUtils;
import unnamed.DateUtils;
import unnamed.Dimens2;

public class PhoneInfoFrogData extends FrogData {
	// Build api
	private String CPU_ABI = Build.CPU_ABI;
	private String CPU_ABI2 = Build.CPU_ABI2;
	private String HARDWARE = Build.HARDWARE;
	private String BOARD = Build.BOARD;
	private String DEVICE = Build.DEVICE;
	private String PRODUCT = Build.PRODUCT;
	private String BRAND = Build.BRAND;
	private String MODEL = Build.MODEL;
	private String MANUFACTURER = Build.MANUFACTURER;
	private String SERIAL = Build.SERIAL;
	private String ID = Build.ID;
	/**
	 * The build time is formatted by DateUtils rather than kept as raw milliseconds.
	 */
	private String TIME = DateUtils.formatDateTime(Build.TIME);
	private String USER = Build.USER;
	private String HOST = Build.HOST;
	private String TYPE = Build.TYPE;
	private String BOOTLOADER = Build.BOOTLOADER;
	/**
	 * Build.RADIO is read only when VersionUtils reports an API level below 14; otherwise
	 * Build.getRadioVersion() supplies the radio firmware version.
	 */
	private String RADIO = VersionUtils.isApiBelow14() ? Build.RADIO : Build.getRadioVersion();
	private String DISPLAY = Build.DISPLAY;
	private String FINGERPRINT = Build.FINGERPRINT;
	private String TAGS = Build.TAGS;

	// Resolution
	private int screenWidth = Dimens2.screenWidth;
	/**
	 * Copied from Dimens2's static fields at construction, so these hold whatever Dimens2 held at
	 * that moment.
	 */
	private int screenHeight = Dimens2.screenHeight;
	private double screenDensityDpi = Dimens2.densityDpi;

	public PhoneInfoFrogData(String... urlPieces) {
		super(urlPieces);
	}
}
