package unnamed;

/**
 * Told when the last guide page is left; exit is the state of its "got it" checkbox.
 */
public interface OnGuideFinishListener {
    /**
     * exit is true when the checkbox was checked as the page was left.
     */
    void onFinish(boolean exit);
}
