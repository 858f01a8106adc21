/*
 * Lists KeypointSettingItem entries, one per course, showing the course name and its count of
 * selected keypoints. createView inflates misc_adapter_optional_keypoint_setting and tags it with
 * a holder. bindView reads that holder, fills the texts, then applies theme colours and a
 * right-arrow drawable to the count label.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public final class OptionalKeypointSettingAdapter extends HeaderFooterAdapter<KeypointSettingItem> {
    public OptionalKeypointSettingAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_optional_keypoint_setting;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.misc_adapter_optional_keypoint_setting, parent, false);
        OptionalKeypointSettingViewHolder holder = new OptionalKeypointSettingViewHolder((byte) 0);
        ViewInjector.injectViews(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int position, View v) {
        OptionalKeypointSettingViewHolder holder = (OptionalKeypointSettingViewHolder) v.getTag();
        KeypointSettingItem setting = getItem(position);
        holder.courseName.setText(setting.course.getName());
        // The count is boxed and passed as the format argument of
        // optional_keypoint_selected_count; a selectedCount of 3 becomes the Integer 3 in that
        // string.
        holder.countText.setText(this.context.getString(R.string.optional_keypoint_selected_count, Integer.valueOf(setting.selectedCount)));
        ThemePlugin.getInstance().applyTextColor(holder.courseName, R.color.text_list_title);
        ThemePlugin.getInstance().applyTextColor(holder.countText, R.color.text_list_content_secondary);
        ThemePlugin.getInstance().applyRightDrawable(holder.countText, R.drawable.selector_icon_arrow_right);
    }
}
