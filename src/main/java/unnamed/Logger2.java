package unnamed;

/**
 * LogUtils under a second name; log(Object) logs the caller's tag and the place of the call.
 */
public abstract class Logger2 extends LogUtils {

    public static void log(Object caller) {
        // This goes through logTag, and callSite skips this class's frame as well.
        logTag(caller);
    }
}
