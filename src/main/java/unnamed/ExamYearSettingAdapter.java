/*
 * Renders a list of exam years as rows from the misc_adapter_exam_year_setting layout. Only the
 * year that ExamYearSettingActivity.getExamYear reports shows a check icon. createView inflates
 * each row and stores an ExamYearViewHolder in the view's tag, and bindView reads that tag back,
 * so bindView works only on views that createView made.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.s.activity.misc.ExamYearSettingActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

public final class ExamYearSettingAdapter extends HeaderFooterAdapter<Integer> {
    /**
     * Every bindView call appends the bound row's check icon here, and getHeaderCount returns this
     * list.
     */
    private List<ImageView> checkedIcons = new ArrayList();

    public ExamYearSettingAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_exam_year_setting;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.misc_adapter_exam_year_setting, parent, false);
        ExamYearViewHolder holder = new ExamYearViewHolder((byte) 0);
        ViewInjector.injectViews(holder, view);
        view.setTag(holder);
        return view;
    }

    @Override
    protected final void bindView(int position, View v) {
        ExamYearViewHolder holder = (ExamYearViewHolder) v.getTag();
        int year = getItem(position).intValue();
        this.checkedIcons.add(holder.checkedIcon);
        // The label is the item's number followed by the 年 character.
        holder.yearText.setText(year + "年");
        // The icon is VISIBLE (0) on the current exam year's row and GONE (8) on every other row,
        // so unchecked rows reserve no space for it.
        if (year == ExamYearSettingActivity.getExamYear()) {
            holder.checkedIcon.setVisibility(0);
        } else {
            holder.checkedIcon.setVisibility(8);
        }
    }

    public final List<ImageView> getHeaderCount() {
        return this.checkedIcons;
    }
}
