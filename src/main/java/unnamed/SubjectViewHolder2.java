/*
 * Holds the three row views of a subject list item, filled by ViewInjector from the @InjectView
 * ids, plus the adapter that created it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

final class SubjectViewHolder2 implements ViewHolder {
    @InjectView(id = R.id.text_subject_name)
    TextView subjectName;
    @InjectView(id = R.id.text_count)
    TextView countView;
    @InjectView(id = R.id.icon_enter)
    ImageView enterIcon;

    final MarkedSubjectListAdapter adapter;

    private SubjectViewHolder2(MarkedSubjectListAdapter adapter) {
        this.adapter = adapter;
    }

    SubjectViewHolder2(MarkedSubjectListAdapter adapter, byte b) {
        this(adapter);
    }
}
