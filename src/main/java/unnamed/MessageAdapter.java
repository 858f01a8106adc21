/*
 * Shows user messages as rows with an unread marker, a title and a formatted time, built from
 * misc_adapter_message. createView tags each inflated view with a MessageViewHolder. bindView
 * reads that holder back, fills the row and then sets the ThemePlugin icon and text colours again,
 * so every bind re-applies the themed resources.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.misc.UserMessage;
import com.gaokao.shensoiagpwioqetwt.R;

public final class MessageAdapter extends HeaderFooterAdapter<UserMessage> {
    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_message;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.misc_adapter_message, parent, false);
        MessageViewHolder holder = new MessageViewHolder((byte) 0);
        ViewInjector.injectViews(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int position, View v) {
        MessageViewHolder holder = (MessageViewHolder) v.getTag();
        UserMessage message = getItem(position);
        // Status 1 shows the marker, and any other status makes it INVISIBLE (4). INVISIBLE keeps
        // the marker's space, so titles line up across read and unread rows.
        holder.unreadIcon.setVisibility(message.getStatus() == 1 ? 0 : 4);
        holder.titleText.setText(message.getTitle());
        holder.timeText.setText(DateUtils.formatTime(message.getTimestamp()));
        ThemePlugin.getInstance().applyImageResource(holder.unreadIcon, R.drawable.icon_message_unread);
        ThemePlugin.getInstance().applyTextColor(holder.titleText, R.color.text_007);
        ThemePlugin.getInstance().applyTextColor(holder.timeText, R.color.text_008);
    }
}
