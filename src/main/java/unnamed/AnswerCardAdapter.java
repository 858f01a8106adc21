/*
 * Feeds an answer card grid of five columns, with one cell per answer in the exercise report. Taps
 * and cell contents both go to the delegate fetched from the owning card on each call, so the
 * adapter keeps no page state of its own.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.ui.report.ExerciseAnswerCard;

public final class AnswerCardAdapter extends AnswerCardAdapter2 {
    final ExerciseAnswerCard owner;
    private ExerciseReport report;

    public AnswerCardAdapter(ExerciseAnswerCard owner, ExerciseReport report) {
        super(owner.getContext());
        this.owner = owner;
        this.report = report;
    }

    @Override
    public final int getCount() {
        return report.getAnswers().length;
    }

    @Override
    public final int getColumnCount() {
        return 5;
    }

    @Override
    public final void onItemSelected(int index) {
        ExerciseAnswerCard.getDelegate(owner).selectPage(index);
    }

    @Override
    public final AnswerItem getAnswerItem(int position) {
        return ExerciseAnswerCard.getDelegate(owner).getPage(position);
    }
}
