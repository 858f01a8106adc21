/*
 * Parses trimmed text into an int, long or float, returning a fallback instead of throwing.
 */
package unnamed;

public abstract class ParseUtils {

    public static int parseIntOrDefault(String s, int defaultValue) {
        try {
            // Trimming lets " 42 " parse as 42; a null string fails in trim, and the catch then
            // returns the default.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long parseLongOrDefault(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static float parseFloatOrZero(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }
}
