package unnamed;

/**
 * The reading settings of the question and solution pages: one font size, in sp (16, 19 or 22),
 * stored per user, that the views read under the names below.
 */
public final class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every getter below returns this same stored size under a different name.
     */
    public int getFontSize() {
        return AppPreferences.getFontSize();
    }

    public void setFontSize(int size) {
        AppPreferences.setFontSize(size);
    }

    /**
     * Each of these aliases the font size, so changing setFontSize changes all of them.
     */
    public int getTextSize() {
        return getFontSize();
    }

    public int getSolutionSelection() {
        return getFontSize();
    }

    public int getTextSizeAdjustType() {
        return getFontSize();
    }

    public int getStyle() {
        return getFontSize();
    }

    public int getUbbStyle() {
        return getFontSize();
    }
}
