package unnamed;

import android.os.Build;

public abstract class VersionUtils {

    public static boolean isApiBelow11() {
        return Build.VERSION.SDK_INT < 11;
    }

    public static boolean isApiBelow14() {
        return Build.VERSION.SDK_INT < 14;
    }

    public static boolean isApiBelow19() {
        return Build.VERSION.SDK_INT < 19;
    }

    /** Below API 11, where AsyncTask has no executeOnExecutor. */
    public static boolean isLegacySdk() {
        return isApiBelow11();
    }

    /**
     * Compares dotted version names part by part as numbers ("1.10" is after "1.9"): negative,
     * 0 or positive as a is before, the same as or after b. With allParts a part only one of them
     * has counts, against 0; without, only the parts both have are compared.
     */
    public static int compareVersions(String a, String b, boolean allParts) {
        // split takes a regex, so the dot is escaped.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        int n = allParts ? Math.max(x.length, y.length) : Math.min(x.length, y.length);
        for (int i = 0; i < n; i++) {
            // Parts that are not numbers count as 0. "1.2" against "1.2.5" gives -5 with allParts
            // and 0 without.
            int diff = part(x, i) - part(y, i);
            if (diff != 0) {
                // Returns the difference itself, not just its sign.
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length ? ParseUtils.parseIntOrDefault(parts[i], 0) : 0;
    }
}
