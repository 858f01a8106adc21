/*
 * Crash report: device details under the crash category, plus the crash dump text.
 */
package com.vallenix.android.common.data;

public class CrashFrogData extends PhoneInfoFrogData {
    private String dump;

    public CrashFrogData(String dump) {
        super(FrogData.CAT_CRASH);
        this.dump = dump;
    }
}
