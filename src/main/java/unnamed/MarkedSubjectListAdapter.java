/*
 * Fills rows of a subject list for the marked-question subject screen. createView inflates the row
 * layout, injects its views into a SubjectViewHolder2 and stores that holder as the view's tag.
 * bindView reads the tag back and sets the name, count, icon and themed colours for the item at a
 * position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.s.markedquestion.MarkedQuestionSubjectListActivity;
import com.gaokao.shensoiagpwioqetwt.R;

public final class MarkedSubjectListAdapter extends HeaderFooterAdapter<MarkedQuestionSubjectListActivity.SubjectWrapper> {
    final MarkedQuestionSubjectListActivity activity;

    public MarkedSubjectListAdapter(MarkedQuestionSubjectListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    protected final int getViewId() {
        return R.id.misc_adapter_marked_question_subject;
    }

    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.misc_adapter_marked_question_subject, parent, false);
        // The byte argument only selects the package-visible constructor, which discards it.
        SubjectViewHolder2 viewHolder = new SubjectViewHolder2(this, (byte) 0);
        ViewInjector.injectViews(viewHolder, root);
        root.setTag(viewHolder);
        return root;
    }

    protected final void bindView(int position, View view) {
        // Relies on createView having set the tag, because a view made elsewhere would fail this
        // cast.
        SubjectViewHolder2 viewHolder = (SubjectViewHolder2) view.getTag();
        MarkedQuestionSubjectListActivity.SubjectWrapper subjectWrapper = getItem(position);
        viewHolder.subjectName.setText(MarkedQuestionSubjectListActivity.SubjectWrapper.getSubject(subjectWrapper).getName());
        // A negative count sets the text to null and leaves the field blank, while zero or more
        // shows as digits: 0 shows "0" and -1 shows nothing.
        viewHolder.countView.setText(MarkedQuestionSubjectListActivity.SubjectWrapper.getCount(subjectWrapper) >= 0 ? String.valueOf(MarkedQuestionSubjectListActivity.SubjectWrapper.getCount(subjectWrapper)):null);
        MarkedQuestionSubjectListActivity.getThemePlugin().applyLeftDrawable(viewHolder.subjectName, MarkedQuestionSubjectListActivity.getSubjectIcon(MarkedQuestionSubjectListActivity.SubjectWrapper.getSubject(subjectWrapper).getId()));
        MarkedQuestionSubjectListActivity.getThemePlugin().applyTextColor((TextView) viewHolder.countView, R.color.text_021);
        MarkedQuestionSubjectListActivity.getThemePlugin().applyBackground((View) viewHolder.enterIcon, R.drawable.selector_icon_arrow_right);
    }
}
