/*
 * Callbacks through which tree rows report practice and browse toggles and read the phase id and
 * whether answer counts are shown.
 */
package unnamed;

import com.vallenix.android.s.data.keypoint.Keypoint;

public abstract class KeypointTreeDelegate {
    public abstract void onPracticeChecked(Keypoint keypoint, boolean checked);
	public abstract void onBrowseChecked(Keypoint keypoint, boolean checked);
	public abstract int getPhaseId();
	public abstract boolean isAnswerCountVisible();
}
