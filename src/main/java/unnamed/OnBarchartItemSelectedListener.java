package unnamed;

import android.view.View;

/**
 * Told by the bar chart gallery which bar became selected, and when the selection settles.
 */
public interface OnBarchartItemSelectedListener {
    /**
     * position is the index of the bar that is now selected.
     */
    void onItemSelected(View view, int position);

    void onNothingSelected();
}
