/*
 * Renders the list of feedback topics, one row per UserFeedbackTopic, with the same inflate,
 * inject and tag steps as the detail adapter. bindView marks a topic unread when its stored detail
 * update time is earlier than the topic's own update time. It shows the description without its
 * metadata header plus the update time, and reapplies the unread icon and theme colors.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.feedback.UserFeedbackTopic;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.Date;

public final class FeedbackTopicAdapter extends HeaderFooterAdapter<UserFeedbackTopic> {
    public FeedbackTopicAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_feedback;
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.misc_adapter_feedback, viewGroup, false);
        FeedbackTopicViewHolder feedbackTopicViewHolder = new FeedbackTopicViewHolder((byte) 0);
        ViewInjector.injectViews(feedbackTopicViewHolder, inflate);
        inflate.setTag(feedbackTopicViewHolder);
        return inflate;
    }

    @Override
    protected final void bindView(int i, View view) {
        FeedbackTopicViewHolder feedbackTopicViewHolder = (FeedbackTopicViewHolder) view.getTag();
        UserFeedbackTopic item = getItem(i);
        Date detailUpdateTime = FeedbackManager.getInstance().getDetailUpdateTime(Long.valueOf(item.getId()));
        if (detailUpdateTime != null) {
            StringBuilder sb = new StringBuilder("getFeedbackDetailUpdateTime topic: ");
            sb.append(item.getDescription());
            sb.append(" date: ");
            sb.append(detailUpdateTime);
            LogUtils.logTag("feedback");
        }
        // No stored time, or a stored time at or after the topic's update, hides the icon and hint
        // (4 is INVISIBLE, which keeps their space); a stored 10:00 with the topic updated at
        // 10:30 shows them.
        if (detailUpdateTime == null || !detailUpdateTime.before(item.getUpdateTime())) {
            feedbackTopicViewHolder.unreadIcon.setVisibility(4);
            feedbackTopicViewHolder.hintView.setVisibility(4);
        } else {
            feedbackTopicViewHolder.unreadIcon.setVisibility(0);
            feedbackTopicViewHolder.hintView.setVisibility(0);
        }
        feedbackTopicViewHolder.titleView.setText(FeedbackManager.getInstance().stripPrefix(item.getDescription()));
        feedbackTopicViewHolder.timeView.setText(DateUtils.formatTime(item.getUpdateTime().getTime()));
        // Theme resources are reapplied on each bind so recycled rows follow a theme switch.
        ThemePlugin.getInstance().applyImageResource(feedbackTopicViewHolder.unreadIcon, R.drawable.icon_message_unread);
        ThemePlugin.getInstance().applyTextColor((TextView) feedbackTopicViewHolder.titleView, R.color.text_007);
        ThemePlugin.getInstance().applyTextColor((TextView) feedbackTopicViewHolder.hintView, R.color.text_008);
        ThemePlugin.getInstance().applyTextColor((TextView) feedbackTopicViewHolder.timeView, R.color.text_008);
    }
}
