/*
 * Single-method callback that receives the Action of a keypoint action button.
 */
package unnamed;

import com.vallenix.android.gaozhong.ui.KeypointActionButton.Action;

public interface KeypointActionListener {
    void onAction(Action action);
}
