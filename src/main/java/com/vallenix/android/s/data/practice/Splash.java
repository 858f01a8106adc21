package com.vallenix.android.s.data.practice;

import com.vallenix.android.common.data.BaseData;

/**
 * A splash picture of a phase, as listed by ListSplashPhasesApi.
 */
public class Splash extends BaseData {
}
