package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

public abstract class ViewAnimUtils {

	/**
	 * 通用的设置透明度
	 * @param view
	 * @param alpha
	 */
	public static void setViewAlpha(View view, float alpha) {
		// Below API 11 there is no View.setAlpha. A zero-length alpha animation held with
		// fillAfter keeps the view at that alpha instead.
		if (VersionUtils2.isApiBelow11()) {
			AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
			animation.setDuration(0);
			animation.setFillAfter(true);
			view.startAnimation(animation);
		} else {
			view.setAlpha(alpha);
		}
	}

	/**
	 * Plays the enter animation of an overlay container: 3 fades it in (tips), any other mode
	 * slides it up from the bottom (scratch paper, answer card).
	 */
	public static void animate(View view, int mode) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(),
				mode == 3 ? AnimIds.view_in_alpha : AnimIds.view_in_bottom_up));
	}
}
