/*
 * Row view for one homework group. setData fills the title, the info line and the unfinished-count
 * badge, and applyTheme sets colors, backgrounds and icons through the theme plugin. The title may
 * carry a colored prefix flagging a new correction or notice.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * 一个作业组的视图
 */
public final class HomeworkGroupView extends FbLinearLayout {
    @ViewId(id = R.id.container)
    private View container;
    @ViewId(id = R.id.group_name)
    private TextView groupName;
    @ViewId(id = R.id.group_info)
    private TextView groupInfo;
    @ViewId(id = R.id.unfinished_count)
    private TextView unfinishedCount;
    @ViewId(id = R.id.image_enter)
    private ImageView enterImage;

    public HomeworkGroupView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
        inflater.inflate(R.layout.adapter_homework_group, this);
        ViewInjector.injectViews(this, this);
        setId(R.id.adapter_homework_group);
    }

    public final void setData(String title, String info, long updatedTime, int totalCount,
                              boolean isStopped, boolean hasCorrection, boolean hasNotice) {
        // A new correction takes priority over a new notice, and only one prefix is shown.
        if (hasCorrection) {
            setHighlightedTitle("【有新批改】", title);
        } else if (hasNotice) {
            setHighlightedTitle("【有新公告】", title);
        } else {
            groupName.setText(title);
        }
        String updateInfo;
        // A stopped group shows "停止更新" and ignores updatedTime. Otherwise the label is today,
        // yesterday or the formatted date, each followed by "更新".
        if (isStopped) {
            updateInfo = "停止更新";
        } else {
            if (DateUtils.isToday(updatedTime)) {
                updateInfo = "今天更新";
            } else if (DateUtils.isYesterday(updatedTime)) {
                updateInfo = "昨天更新";
            } else {
                updateInfo = DateUtils.formatDate(updatedTime) + "更新";
            }
        }
        // info and the update label are joined by a single space.
        groupInfo.setText(info + " " + updateInfo);

        // Zero hides the badge; any other value, including a negative one, is shown as is.
        if (totalCount == 0) {
            unfinishedCount.setVisibility(View.GONE);
        } else {
            unfinishedCount.setVisibility(View.VISIBLE);
            unfinishedCount.setText(String.valueOf(totalCount));
        }
    }

    private void setHighlightedTitle(String highlight, String title) {
        // Only the prefix is colored, because the span runs from 0 to highlight.length(). For
        // "【有新批改】" the first six characters take R.color.text_102, and the title keeps the view's
        // color.
        groupName.setText(SpannableUtils.colorTextWithTheme(getContext(), highlight + title
                , R.color.text_102, 0, highlight.length()));
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackground(container, R.drawable.selector_bg_section_item);
        getThemePlugin().applyTextColor(groupName, R.color.text_homework_group_normal);
        getThemePlugin().applyLeftDrawable(groupName, R.drawable.icon_homework_group);
        getThemePlugin().applyTextColor(groupInfo, R.color.text_homework_group_light);
        getThemePlugin().applyTextColor(unfinishedCount, R.color.text_homework_group_unfinished_count);
        getThemePlugin().applyBackground(unfinishedCount, R.drawable.shape_homework_unfinished_count);
        getThemePlugin().applyBackground(enterImage, R.drawable.icon_arrow_group_enter);
    }
}
