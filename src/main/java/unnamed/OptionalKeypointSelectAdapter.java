/*
 * Shows KeypointSelection items as rows with a tree indicator, the keypoint name and a checkbox.
 * createView inflates misc_adapter_optional_keypoint_select and tags the view with a holder, and
 * bindView reads that holder back.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public final class OptionalKeypointSelectAdapter extends HeaderFooterAdapter<KeypointSelection> {
    public OptionalKeypointSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_optional_keypoint_select;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.misc_adapter_optional_keypoint_select, parent, false);
        OptionalKeypointSelectViewHolder holder = new OptionalKeypointSelectViewHolder((byte) 0);
        ViewInjector.injectViews(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int position, View v) {
        OptionalKeypointSelectViewHolder holder = (OptionalKeypointSelectViewHolder) v.getTag();
        KeypointSelection selection = getItem(position);
        holder.titleText.setText(selection.keypoint.getName());
        // The checkbox is set from the selected flag on every bind, so a recycled row never keeps
        // the checked state of its previous item.
        holder.checkBox.setChecked(selection.selected);
        // The theme resources for the indicator, title colour and checkbox drawable are applied on
        // every bind, after the data is set.
        ThemePlugin.getInstance().applyImageResource(holder.treeIndicator, R.drawable.tree_indicator3);
        ThemePlugin.getInstance().applyTextColor(holder.titleText, R.color.text_list_title);
        ThemePlugin.getInstance().applyRightDrawable(holder.checkBox, R.drawable.selector_checkbox);
    }
}
