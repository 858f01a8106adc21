/*
 * Analytics record that captures device, app and account details when it is built and tags them
 * with a url made from pieces. Each field initializer reads DeviceUtils or AppEnvironment once at
 * construction, so the values are a snapshot. Later changes to the environment do not reach an
 * existing record. Subclasses pass their category and names as url pieces. Setters let callers
 * replace the url, timestamp, duration and vendor afterwards.
 */
package com.vallenix.android.common.data;

import unnamed.AppEnvironment;
import unnamed.DeviceUtils;
import unnamed.StringUtils;

public class FrogData extends BaseData {
	public static final String CAT_ERROR = "/error";
	public static final String CAT_CLICK = "/click";
	public static final String CAT_EVENT = "/event";
	public static final String CAT_TIME = "/time";
	public static final String CAT_CRASH = "/crash";

	private String url;
	private String device = "android";

	private int osVersion = DeviceUtils.getSdkVersion();
	private String appVersion = DeviceUtils.getVersionName();
	private String vendor = DeviceUtils.getVendor();
	private String net = DeviceUtils.getNetworkType();
	/**
	 * Boxed, so a record whose setDuration was never called keeps it null.
	 */
	private Long duration;

	/**
	 * The device clock shifted by the environment's time delta.
	 */
	private long timestamp = System.currentTimeMillis() + AppEnvironment.getInstance().getTimeDelta();
	private int productId = AppEnvironment.getInstance().getProductId();
	private long deviceId = AppEnvironment.getInstance().getDeviceId();
	private Integer userId = AppEnvironment.getInstance().getUserId();
	private Boolean trial = AppEnvironment.getInstance().getTrial();

	public FrogData(String... urlPieces) {
		setUrl(urlPieces);
	}
	
	public static String composeUrl(String... urlPieces) {
		// Joins the pieces in order with "/" as the separator.
		return StringUtils.join(urlPieces, "/");
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String... urlPieces) {
		url = composeUrl(urlPieces);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
}
