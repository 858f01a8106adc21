/*
 * Lists per-subject statistics rows, each an ExerciseStatisticsItemView showing the subject name,
 * answer count and correct percentage for the item at its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.data.misc.ExerciseStatistics.SubjectStatisticsForOneUnit;
import com.vallenix.android.s.exercisestatistics.ExerciseStatisticsActivity;
import com.gaokao.app.R;

public final class ExerciseStatisticsAdapter extends
        HeaderFooterAdapter<SubjectStatisticsForOneUnit> {

    final ExerciseStatisticsActivity activity;

    public ExerciseStatisticsAdapter(ExerciseStatisticsActivity activity,
            Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final int getViewId() {
        // Matches the id that ExerciseStatisticsItemView sets on itself in initAttributes.
        return R.id.adapter_exercise_statistics;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return new ExerciseStatisticsItemView(context);
    }

    @Override
    protected final void bindView(int position, View view) {
        // The percentage is 100 * correct / answers in integer arithmetic and truncates, so 7 of 9
        // gives 77; zero answers gives 0 instead of a division by zero.
        SubjectStatisticsForOneUnit item = getItem(position);
        String subjectName = item.getSubjectName();
        ((ExerciseStatisticsItemView) view).setStatistics(subjectName,
                item.getAnswerCount(),
                item.getAnswerCount() == 0 ? 0 : 100 * item.getCorrectCount()
                        / item.getAnswerCount());
    }

}
