// Stand-in for Apetex, the native formula renderer and decoder: no native library here. render fails
// (non-zero), so callers take their fallback; decode hands its input back unchanged (no decoder).
package com.vallenix.android.apetex;

import java.nio.charset.StandardCharsets;

public final class Apetex {
    public static String decode(String input) {
        return input;
    }

    public static String decode(byte[] input) {
        return new String(input, StandardCharsets.UTF_8);
    }

    public static int render(String[] formulas, String apetexDir, String workingDir, String color, int scale) {
        return -1;
    }
}
