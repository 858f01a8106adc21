/*
 * Abstract per-date source of total and correct counts for a bar chart, with a day-mode flag, a
 * label, and reload, cache and update hooks.
 */
package unnamed;

public abstract class BarchartDataSource {
    public abstract int getTotalCount(int date, Boolean fromDayMode);

    public abstract String getLabel();

    public abstract int getCorrectCount(int date, Boolean fromDayMode);

    public abstract void reload();

    public abstract void clearCache();

    public abstract void updateDay(int date, Boolean fromDayMode);
}
