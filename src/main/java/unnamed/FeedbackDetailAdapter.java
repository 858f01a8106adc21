/*
 * Renders each comment of one feedback thread as a list row, using the hosting
 * FeedbackDetailActivity's per-position lists of course, group and owner ids and course names.
 * createView inflates the row layout, injects its views into a FeedbackDetailViewHolder and stores
 * that holder as the view tag, which bindView reads back on every bind. bindView fills the text,
 * toggles the signature and the image strip, and makes a correction header clickable to open
 * CorrectionSolutionActivity. It also moves the thread's stored update and read timestamps forward
 * as newer comments are shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemePlugin.THEME;
import com.vallenix.android.gaozhong.activity.profile.CorrectionSolutionActivity;
import com.vallenix.android.s.feedback.FeedbackDetailActivity;
import com.vallenix.android.s.feedback.UserFeedbackComment;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Date;

public final class FeedbackDetailAdapter extends HeaderFooterAdapter<UserFeedbackComment> {
    /**
     * The hosting screen, passed to its static accessors whenever the per-position id and name
     * lists are read.
     */
    final FeedbackDetailActivity activity;

    public FeedbackDetailAdapter(FeedbackDetailActivity activity2, Context context) {
        super(context);
        activity = activity2;
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_feedback_detail;
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.misc_adapter_feedback_detail, viewGroup, false);
        // The holder gets this adapter and the context; that context later builds the gallery item
        // views and is cast to Activity to open the image gallery.
        FeedbackDetailViewHolder feedbackDetailViewHolder = new FeedbackDetailViewHolder(this, context);
        ViewInjector.injectViews(feedbackDetailViewHolder, inflate);
        // The tag is how bindView finds the holder again when a row view is recycled.
        inflate.setTag(feedbackDetailViewHolder);
        return inflate;
    }

    @Override
    protected final void bindView(final int i, View view) {
        FeedbackDetailViewHolder feedbackDetailViewHolder = (FeedbackDetailViewHolder) view.getTag();
        UserFeedbackComment item = getItem(i);
        // Hidden (8 is GONE) by default so a recycled row that once showed a correction header
        // does not keep it; it is shown (0 is VISIBLE) only when the position's course id is
        // neither null nor -1.
        feedbackDetailViewHolder.description.setVisibility(8);
        Integer num = (Integer) FeedbackDetailActivity.getCourseIds(activity).get(i);
        Integer num2 = (Integer) FeedbackDetailActivity.getCourseIds(activity).get(i);
        if (num != null && num.intValue() != -1 && num2 != null && num2.intValue() != -1) {
            feedbackDetailViewHolder.description.setVisibility(0);
            String str = (String) FeedbackDetailActivity.getCourseNames(activity).get(i);
            FeedbackDetailActivity feedbackDetailActivity = activity;
            // The header color depends on the theme, a brighter blue in DAY and a darker one
            // otherwise; the %s slot takes the course name stored at the same position.
            String format = FeedbackDetailActivity.getThemePlugin().getTheme() == THEME.DAY ? String.format("<font color=#999999>关于</font><font color=#0099FF>一道%s题目</font><font color=#999999>的纠错信息:</font>", new Object[]{str}) : String.format("<font color=#999999>关于</font><font color=#264d87>一道%s题目</font><font color=#999999>的纠错信息:</font>", new Object[]{str});
            feedbackDetailViewHolder.description.setText(Html.fromHtml(format));
            feedbackDetailViewHolder.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Ids are read again by position i at click time, so the launched screen gets
                    // whatever the lists hold then, not at bind time.
                    Integer num = (Integer) FeedbackDetailActivity.getCourseIds(activity).get(i);
                    Integer num2 = (Integer) FeedbackDetailActivity.getGroupIds(activity).get(i);
                    Long l = (Long) FeedbackDetailActivity.getOwnerIds(activity).get(i);
                    Activity activity = FeedbackDetailActivity.toBaseActivity(FeedbackDetailAdapter.this.activity);
                    int i = 0;
                    // Missing ids fall back to 0, and 0L for the owner id, so the intent always
                    // carries all three extras.
                    int intValue = num == null ? 0 : num.intValue();
                    if (num2 != null) {
                        i = num2.intValue();
                    }
                    long longValue = l == null ? 0 : l.longValue();
                    Intent intent = new Intent(activity, CorrectionSolutionActivity.class);
                    intent.putExtra("course_id", intValue);
                    // The group id travels under the "question_id" key and the owner id under
                    // "exercise_id".
                    intent.putExtra("question_id", i);
                    intent.putExtra("exercise_id", longValue);
                    activity.startActivity(intent);
                }
            });
        }
        // The body's leading "####...####\n" metadata header is removed before display.
        feedbackDetailViewHolder.title.setText(FeedbackManager.getInstance().stripPrefix(item.getBody()));
        // The signature is hidden for comments whose author id equals
        // FeedbackDetailActivity.requestId and shown for every other author.
        if (item.getAuthor_id() == FeedbackDetailActivity.requestId) {
            feedbackDetailViewHolder.signature.setVisibility(8);
        } else {
            feedbackDetailViewHolder.signature.setVisibility(0);
        }
        feedbackDetailViewHolder.time.setText(DateUtils.formatTime(item.getCreateTime().getTime()));
        Date detailUpdateTime = FeedbackManager.getInstance().getDetailUpdateTime(Long.valueOf(FeedbackDetailActivity.getFeedbackId(activity)));
        // The stored update time only moves forward, and only when one is already stored; with
        // none stored nothing is written here.
        if (detailUpdateTime != null && item.getCreateTime().after(detailUpdateTime)) {
            FeedbackManager.getInstance().saveDetailUpdateTime(Long.valueOf(FeedbackDetailActivity.getFeedbackId(activity)), item.getCreateTime());
        }
        Date detailReadTime = FeedbackManager.getInstance().getDetailReadTime(Long.valueOf(FeedbackDetailActivity.getFeedbackId(activity)));
        // Same rule for the read time: a stored 10:00 and a comment created at 10:05 saves 10:05,
        // while an older comment leaves it unchanged.
        if (detailReadTime != null && item.getCreateTime().after(detailReadTime)) {
            FeedbackManager.getInstance().saveDetailReadTime(Long.valueOf(FeedbackDetailActivity.getFeedbackId(activity)), item.getCreateTime());
        }
        if (!ArrayUtils.isEmpty(item.getAttachments())) {
            feedbackDetailViewHolder.container.setVisibility(0);
            // Each attachment adds its content URL, in order, to the image strip; an empty
            // attachment array hides the strip instead.
            ArrayList arrayList = new ArrayList(item.getAttachments().length);
            for (int i2 = 0; i2 < item.getAttachments().length; i2++) {
                arrayList.add(item.getAttachments()[i2].getContent_url());
            }
            feedbackDetailViewHolder.setImages(arrayList);
        } else {
            feedbackDetailViewHolder.container.setVisibility(8);
        }
        // Theme colors are reapplied on every bind so recycled rows follow the current theme.
        ThemePlugin.getInstance().applyTextColor((TextView) feedbackDetailViewHolder.signature, R.color.text_007);
        ThemePlugin.getInstance().applyTextColor((TextView) feedbackDetailViewHolder.title, R.color.text_007);
        ThemePlugin.getInstance().applyTextColor((TextView) feedbackDetailViewHolder.description, R.color.text_008);
        ThemePlugin.getInstance().applyTextColor((TextView) feedbackDetailViewHolder.time, R.color.text_008);
    }
}
