package unnamed;

import java.util.regex.Pattern;

/**
 * Checks of typed account text against the formats the server accepts.
 */
public abstract class BaseRegUtils {

    /**
     * matches() needs the whole string to fit, so "12a" and "" both fail.
     */
    private static final Pattern DIGITS = Pattern.compile("\\d+");

    /** A mainland mobile number: 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /**
     * At least one dot must follow the @, so "a@localhost" is rejected.
     */
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    /**
     * Null gives false rather than throwing; the same holds for the other checks.
     */
    public static boolean isDigits(String s) {
        return s != null && DIGITS.matcher(s).matches();
    }

    public static boolean isValidMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isValidEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }
}
