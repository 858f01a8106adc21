/*
 * Holds one exam-year row's check icon and year label, which ViewInjector fills from the
 * @ViewInject ids after ExamYearSettingAdapter creates it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class ExamYearViewHolder implements ViewHolder {
    @ViewInject(id = R.id.checked_right)
    ImageView checkedIcon;
    @ViewInject(id = R.id.text_year)
    TextView yearText;

    private ExamYearViewHolder() {
    }

    ExamYearViewHolder(byte b) {
        this();
    }
}
