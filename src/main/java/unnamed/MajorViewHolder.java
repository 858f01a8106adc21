/*
 * Holds one major row's check icon and label, which ViewInjector fills from the @ViewInject ids
 * after MajorSettingAdapter creates it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class MajorViewHolder implements ViewHolder {
    @ViewInject(id = R.id.checked_right)
    ImageView checkedIcon;
    @ViewInject(id = R.id.text_major)
    TextView majorText;

    private MajorViewHolder() {
    }

    MajorViewHolder(byte b) {
        this();
    }
}
