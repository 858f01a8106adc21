/*
 * Timing record for an API call: time category, type api, plus the call's name, error code and
 * duration.
 */
package com.vallenix.android.common.data;

public class ApiTimeFrogData extends FrogData {
	private static final String FROG_TYPE = "api";
	
	private String name;
	private int errorCode;
	
	public ApiTimeFrogData(String name, int errorCode, long duration) {
		super(CAT_TIME, FROG_TYPE);
		this.name = name;
		this.errorCode = errorCode;
		setDuration(duration);
	}
}
