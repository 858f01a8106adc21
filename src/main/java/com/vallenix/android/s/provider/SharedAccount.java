package com.vallenix.android.s.provider;

import android.net.Uri;

import com.vallenix.android.common.data.BaseData;

public class SharedAccount extends BaseData {
    public static final String SOLAR_AUTHORITY = "com.vallenix.android.solar.shared_account";
    public static final String TUTOR_AUTHORITY = "com.vallenix.tutor.shared_account";
    public static final String YTK_AUTHORITY = "com.vallenix.android.gaozhong.shared_account";

    public static final Uri CONTENT_URI_SOLAR = Uri.parse("content://" + SOLAR_AUTHORITY);
    public static final Uri CONTENT_URI_TUTOR = Uri.parse("content://" + TUTOR_AUTHORITY);
    public static final Uri CONTENT_URI_YTK = Uri.parse("content://" + YTK_AUTHORITY);
    public static final String PERSISTENT = "persistent";
    public static final String ACCOUNT = "account";
}
