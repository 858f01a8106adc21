/*
 * Supplies the text and styling hooks that the common alert dialog base reads. The title,
 * description and positive-button text come from string resources, and the description uses the
 * small text dimension, centered gravity and a theme-resolved color.
 */
package unnamed;

import android.view.Gravity;

import com.vallenix.android.common.activity.FbActivity;
import com.gaokao.shensoiagpwioqetwt.R;

public class AboutContactFragment extends CommonAlertDialog {

	@Override
	protected final String getTitle() {
		return getString(R.string.about_content_phone_number);
	}

	@Override
	protected final String getDescription() {
		return getString(R.string.about_content_phone_time);
	}

	@Override
	protected final String getPositiveText() {
		return getString(R.string.dial);
	}
	
	@Override
	protected final int getDescriptionSize() {
		return getResources().getDimensionPixelSize(R.dimen.text_small);
	}

	@Override
	protected final int getDescriptionColorId() {
		// Casts the host activity to FbActivity so ThemeUtils can resolve the themed color; the
		// cast throws if the fragment sits in any other activity type.
		return ThemeUtils.getColorId((FbActivity) getActivity(), R.color.text_202);
	}

	@Override
	protected final int getDescriptionGravity() {
		return Gravity.CENTER;
	}
}
