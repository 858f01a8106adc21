/*
 * Holds the course name and count labels of one row, which ViewInjector fills from their
 * @ViewInject ids after OptionalKeypointSettingAdapter creates the holder.
 */
package unnamed;

import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class OptionalKeypointSettingViewHolder implements ViewHolder {
    @ViewInject(id = R.id.text_course)
    TextView courseName;
    @ViewInject(id = R.id.text_count)
    TextView countText;

    private OptionalKeypointSettingViewHolder() {
    }

    OptionalKeypointSettingViewHolder(byte b) {
        this();
    }
}
