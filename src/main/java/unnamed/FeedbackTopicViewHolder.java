/*
 * Holder for a feedback topic row whose four views are set by injection from their FindView ids;
 * the byte constructor only exposes the private no-argument one to the adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class FeedbackTopicViewHolder implements ViewHolder {
    @FindView(id = R.id.has_new_text_hint)
    TextView hintView;
    @FindView(id = R.id.feedback_time)
    TextView timeView;
    @FindView(id = R.id.feedback_title)
    TextView titleView;
    @FindView(id = R.id.feedback_unread)
    ImageView unreadIcon;

    private FeedbackTopicViewHolder() {
    }

    FeedbackTopicViewHolder(byte b) {
        this();
    }
}
