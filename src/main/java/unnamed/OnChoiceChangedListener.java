package unnamed;

/**
 * Told when the checked row of a single-choice list changes.
 */
public interface OnChoiceChangedListener {
    /**
     * position is the row that is now checked.
     */
    void onChoiceChanged(int position);
}
