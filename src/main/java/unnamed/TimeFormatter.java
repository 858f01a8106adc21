package unnamed;

import java.util.Locale;

public abstract class TimeFormatter {

    /** Seconds as m:ss, or h:mm:ss from an hour on, for example 125 gives "02:05". */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        // Minutes wrap at 60 once hours show, so 3725 gives "1:02:05".
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Seconds in words, for example 125 gives "2分5秒" and 40 gives "40秒". */
    public static String formatDurationChinese(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        // Zero minutes still show when there are hours, so 3605 gives "1小时0分5秒".
        return (h > 0 ? h + "小时" : "") + (h > 0 || m > 0 ? m + "分" : "") + s + "秒";
    }

    public static String formatTimestamp(long millis) {
        return DateUtils.formatDateTime(millis);
    }
}
