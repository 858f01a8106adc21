/*
 * Adapter whose rows are either section headings or school names, both built from one inflated
 * layout. bindView asks the item at a position whether it is a section and shows the matching text
 * view, hiding the other.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.misc.BaseSection;
import com.gaokao.shensoiagpwioqetwt.R;

public final class SchoolSettingAdapter<T extends BaseSection> extends
        HeaderFooterAdapter {



    public SchoolSettingAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_school_setting;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {

        // The parent is passed only for layout params; the list attaches the row itself.
        return inflater.inflate(R.layout.misc_adapter_school_setting, parent, false);
    }

    /**
     * Returns the item at the position with an unchecked cast to T; bindView and getItem both go
     * through it.
     */
    private T isHeaderPosition(int position) {
        return (T) super.getItem(position);

    }

    @Override
    protected final void bindView(int position, View view) {
        // 分组标题和学校名称使用不同的视图
        if (isHeaderPosition(position).isSection()) {
            view.findViewById(R.id.school_section).setVisibility(View.VISIBLE);
            view.findViewById(R.id.school_name).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.school_section)).setText(isHeaderPosition(position).getName());
            ThemePlugin.getInstance().applyBackgroundVariant((view.findViewById(R.id.school_section)),R.color.bg_list_section);
        } else {
            view.findViewById(R.id.school_section).setVisibility(View.GONE);
            view.findViewById(R.id.school_name).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.school_name)).setText(isHeaderPosition(position).getName());

        }

    }

    @Override
    public final Object getItem(int position) {
        return isHeaderPosition(position);
    }
}
