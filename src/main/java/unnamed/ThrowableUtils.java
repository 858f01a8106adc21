/*
 * Renders a throwable's printed stack trace, including its cause chain, as one string; null gives
 * an empty string.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ThrowableUtils {

    public static String getStackTraceString(Throwable error) {
        String stackTraceString;
        if (error == null) {
            stackTraceString = "";
        } else {
            StringWriter stringWriter = new StringWriter();
            error.printStackTrace(new PrintWriter(stringWriter, true));
            stackTraceString = stringWriter.toString();
        }
        return stackTraceString;
    }
}
