/*
 * Holds the time, title and unread-marker views of one message row, which ViewInjector fills by
 * their @ViewInject ids after MessageAdapter creates the holder.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class MessageViewHolder implements ViewHolder {
    @ViewInject(id = R.id.message_time)
    TextView timeText;
    @ViewInject(id = R.id.message_title)
    TextView titleText;
    @ViewInject(id = R.id.message_unread)
    ImageView unreadIcon;

    private MessageViewHolder() {
    }

    MessageViewHolder(byte b) {
        this();
    }
}
