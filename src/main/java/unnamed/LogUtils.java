package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Logs through android.util.Log. The tag is the string itself when a String is given, else the
 * simple name of the caller's class (of the class itself when a Class is given).
 */
public abstract class LogUtils {

    /**
     * A null context gives the tag "null".
     */
    public static String simpleNameOf(Context context) {
        return tagOf(context);
    }

    static String tagOf(Object caller) {
        if (caller instanceof String) {
            return (String) caller;
        }
        if (caller == null) {
            return "null";
        }
        // A Class gives its own name; any other object gives the name of its runtime class.
        Class<?> clazz = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        String name = clazz.getName();
        // Keeps what follows the last dot; for example, "a.b.Outer$Inner" gives "Outer$Inner", and
        // a name with no dot stays whole.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The first stack frame outside the log classes: where the log call was made. */
    private static String callSite() {
        // The first frames belong to this class, including callSite itself, so the check below
        // skips them.
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String name = e.getClassName();
            // Logger2 is skipped too, because its log method calls into this class on the caller's
            // behalf.
            if (!name.equals(LogUtils.class.getName()) && !name.equals(Logger2.class.getName())) {
                return e.toString();
            }
        }
        // Empty when every frame belongs to a log class.
        return "";
    }

    /** Logs the caller's tag and the place of the call. */
    public static void logTag(Object caller) {
        Log.d(tagOf(caller), callSite());
    }

    public static void d(Object caller) {
        logTag(caller);
    }

    public static void debug(Object caller) {
        logTag(caller);
    }

    public static void logDebug(Object caller) {
        logTag(caller);
    }

    public static void logObject(Object caller) {
        logTag(caller);
    }

    public static void getLogger(Object caller) {
        logTag(caller);
    }

    public static void json(Object caller) {
        logTag(caller);
    }

    public static void trace(Object caller) {
        // The Throwable adds the full stack trace to the entry.
        Log.d(tagOf(caller), callSite(), new Throwable());
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logError(Object caller, String message) {
        Log.e(tagOf(caller), message);
    }

    public static void logError(Object caller, String message, Throwable t) {
        Log.e(tagOf(caller), message, t);
    }

    public static void logErrorWithThrowable(Object caller, String message, Throwable t) {
        Log.e(tagOf(caller), message, t);
    }

    public static void error(Object caller, String message) {
        logError(caller, message);
    }

    public static void error(Object caller, String message, Throwable t) {
        logError(caller, message, t);
    }

    public static void e(Object caller, String message, Throwable t) {
        logError(caller, message, t);
    }
}
