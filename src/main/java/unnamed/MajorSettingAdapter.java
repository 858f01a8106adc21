/*
 * Lists majors as rows, with a check icon on the row that MajorSettingActivity.getCurrentMajor
 * reports. createView inflates misc_adapter_major_setting and tags the view with a
 * MajorViewHolder, and bindView reads that holder back. Each bind also appends the row's icon to
 * the list that getHeaderCount returns.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.s.activity.misc.MajorSettingActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

public final class MajorSettingAdapter extends HeaderFooterAdapter<Integer> {
    private List<ImageView> checkedIcons = new ArrayList();

    public MajorSettingAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_major_setting;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.misc_adapter_major_setting, parent, false);
        MajorViewHolder holder = new MajorViewHolder((byte) 0);
        ViewInjector.injectViews(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int position, View v) {
        MajorViewHolder holder = (MajorViewHolder) v.getTag();
        int major = getItem(position).intValue();
        this.checkedIcons.add(holder.checkedIcon);
        TextView textView = holder.majorText;
        // Only items 1 and 2 get a label, so any other value, such as 3, leaves the row's text
        // empty.
        String str = "";
        if (major == 2) {
            str = "理科";
        } else if (major == 1) {
            str = "文科";
        }
        textView.setText(str);
        // The icon is VISIBLE (0) on the current major's row and GONE (8) on every other row.
        if (major == MajorSettingActivity.getCurrentMajor()) {
            holder.checkedIcon.setVisibility(0);
        } else {
            holder.checkedIcon.setVisibility(8);
        }
    }

    public final List<ImageView> getHeaderCount() {
        return this.checkedIcons;
    }
}
