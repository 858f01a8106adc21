package unnamed;

/**
 * One place to share to: its id, the packages that serve it, its label and icon, and what the last
 * scan of installed apps found.
 */
public final class ShareTarget {
    /**
     * packageNames lists the candidate apps. packageName and activityName hold the one the last
     * scan found, and stay null when none was found.
     */
    final int id;
    final String[] packageNames;
    final String label;
    final int iconRes;
    public boolean installed;
    boolean selected;
    String packageName;
    String activityName;

    ShareTarget(int id, String[] packageNames, String label, int iconRes) {
        this.id = id;
        this.packageNames = packageNames;
        this.label = label;
        this.iconRes = iconRes;
    }
}
