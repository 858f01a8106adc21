/*
 * Converts between epoch milliseconds, Date, Calendar and int dates, and formats them in local
 * time. Arithmetic on int dates goes through a Calendar built by the private toCalendar(int),
 * which splits the int into year, 0-based month and day. Results come back through toDate, which
 * packs the Calendar fields again. Many public methods only forward to another one under a
 * different name.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in local time. An int date is yyyyMMdd, for example 20150312; months in makeDate and getDate
 * count from 0 as in Calendar.
 */
public abstract class DateUtils {

    /**
     * Milliseconds in 24 hours; daysBetween divides by it and rounds, so a 23- or 25-hour day
     * across a daylight-saving change still counts as one day.
     */
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1: Sunday is 1 there, so it maps to index 0.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long millis) {
        // A new SimpleDateFormat is made on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format("yyyy年MM月dd日 HH:mm", millis);
    }

    public static String formatTime(long millis) {
        return format("HH:mm", millis);
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatTimestamp(long millis) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", millis);
    }

    public static String formatWeekday(long millis) {
        return WEEKDAYS[toCalendar(new Date(millis)).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String getWeekday() {
        return formatWeekday(System.currentTimeMillis());
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** Parses a yyyy-MM-dd date. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    public static Date makeDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field first, so the Date is local midnight of that day instead of
        // carrying the current time of day.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    public static Date getDate(int year, int month, int day) {
        return makeDate(year, month, day);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int toDate(long millis) {
        Calendar c = toCalendar(new Date(millis));
        // Example: 12 March 2015 gives 2015*10000 + (2+1)*100 + 12 = 20150312; the +1 turns
        // Calendar's 0-based MONTH into the 1-based month of the int.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    public static int toDateInt(long millis) {
        return toDate(millis);
    }

    public static int today() {
        return toDate(System.currentTimeMillis());
    }

    public static int getToday() {
        return today();
    }

    /** Today's date, as a long; it changes once a day. */
    public static long getCurrentTime() {
        return today();
    }

    private static Calendar toCalendar(int date) {
        // Example: 20150312 splits into year 2015, month 3 - 1 = 2 (March in Calendar's count) and
        // day 12.
        return toCalendar(makeDate(date / 10000, date / 100 % 100 - 1, date % 100));
    }

    public static int getMonth(int date) {
        return date / 100 % 100;
    }

    public static int getDay(int date) {
        return date % 100;
    }

    public static String toDateString(int date) {
        return String.format(Locale.US, "%04d-%02d-%02d", date / 10000, getMonth(date), getDay(date));
    }

    public static int addDays(int date, int days) {
        Calendar calendar = toCalendar(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // Calendar.add rolls over month and year ends, so addDays(20150228, 1) gives 20150301 and
        // addDays(20150101, -1) gives 20141231.
        return toDate(calendar.getTimeInMillis());
    }

    public static int moveDays(int date, int days) {
        return addDays(date, days);
    }

    public static int minusDays(int date, int days) {
        return addDays(date, -days);
    }

    public static int getWeekEnd(int weekStart, int days) {
        return addDays(weekStart, days);
    }

    /** Whole days from one date to another; negative when to comes first. */
    public static int daysBetween(int from, int to) {
        long a = toCalendar(from).getTimeInMillis();
        long b = toCalendar(to).getTimeInMillis();
        // Both ends are local midnight, so the difference is whole days apart from a
        // daylight-saving hour, which rounding absorbs; daysBetween(20150301, 20150312) is 11.
        return (int) Math.round((b - a) / (double) DAY_MILLIS);
    }

    public static boolean isMonday(int date) {
        return toCalendar(date).get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
    }

    public static boolean isWeekBoundary(int date) {
        return isMonday(date);
    }

    public static boolean isToday(long millis) {
        return toDate(millis) == today();
    }

    public static boolean isTomorrow(long millis) {
        return toDate(millis) == addDays(today(), 1);
    }

    public static boolean isYesterday(long millis) {
        return toDate(millis) == addDays(today(), -1);
    }

    public static boolean isFuture(long millis) {
        return millis > System.currentTimeMillis();
    }
}
