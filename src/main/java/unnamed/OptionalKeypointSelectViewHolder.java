/*
 * Holds the checkbox, title and tree indicator of one optional-keypoint row. ViewInjector fills
 * them from the @ViewInject ids once OptionalKeypointSelectAdapter creates the holder through the
 * byte constructor.
 */
package unnamed;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class OptionalKeypointSelectViewHolder implements ViewHolder {
    @ViewInject(id = R.id.checked_btn)
    CheckedTextView checkBox;
    @ViewInject(id = R.id.text_title)
    TextView titleText;
    @ViewInject(id = R.id.tree_indicator)
    ImageView treeIndicator;

    private OptionalKeypointSelectViewHolder() {
    }

    OptionalKeypointSelectViewHolder(byte b) {
        this();
    }
}
