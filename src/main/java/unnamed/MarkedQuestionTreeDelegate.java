/*
 * Receives the "more" button press and other keypoint action presses from tree rows.
 */
package unnamed;

import android.view.View;

import com.vallenix.android.s.markedquestion.data.QKeypoint;

public interface MarkedQuestionTreeDelegate {
    void onMoreClick(View view);
    void onKeypointAction(QKeypoint keypoint);
}
