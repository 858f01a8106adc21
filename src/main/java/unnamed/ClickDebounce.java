/*
 * Tells whether less than 300 ms have passed since a timestamp; for example, last 1000 and now
 * 1250 gives true.
 */
package unnamed;

public final class ClickDebounce extends ProgressViewUtils
{
    public static boolean isWithinDebounce(final long paramLong)
    {
        return System.currentTimeMillis() - paramLong < 300L;
    }
}
