/*
 * Feeds a bar chart view one column per step from the chart's created date to the current time.
 * Each column's date, label, stacked bar heights and selected state come from the chart view and
 * its delegate data source, and the selected column is registered back on the view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.android.s.exercisestatistics.ExerciseStatisticsBarchartView;

public final class ExerciseStatisticsBarchartAdapter extends BaseAdapter {
    private Context context;
    final ExerciseStatisticsBarchartView view;

    public ExerciseStatisticsBarchartAdapter(
            ExerciseStatisticsBarchartView view, Context context) {
        super();
        this.view = view;
        this.context = context;
    }

    @Override
    public final int getCount() {
        LogUtils.logTag(this);
        // The column count is the distance from the created date to the current time's date, as
        // measured by the chart view.
        return ExerciseStatisticsBarchartView.getDistanceToCreateDate(view,
                DateUtils.toDate(UserCache.getInstance().getCurrentTime()));
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The column date is the created date plus position times the step, e.g. position 3 with
        // step 7 adds 21 days; in week mode it then moves forward one day at a time until it lands
        // on a week boundary.
        int date = DateUtils
                .addDays(ExerciseStatisticsBarchartView.getCreatedDate(view), position * view.getStepTime());
        if (!view.isDay()) {
            while (!DateUtils.isWeekBoundary(date)) {
                date = DateUtils.moveDays(date, 1);
            }
        }

        ExerciseStatisticsBarchartItemView itemView = new ExerciseStatisticsBarchartItemView(
                context);
        itemView.setDate(date);
        itemView.setWidth(view.getItemWidth());

        int allCount = view.delegate.getTotalCount(
                date, view.isDay());
        int correctCount = view.delegate.getCorrectCount(
                date, view.isDay());

        // The top bar holds wrong answers (total minus correct) and the bottom bar holds correct
        // ones, both scaled by the chart's bar scale.
        int topValue = (int) ((allCount - correctCount) * ExerciseStatisticsBarchartView
                .getBarScale(view));
        int bottomValue = (int) (correctCount * ExerciseStatisticsBarchartView
                .getBarScale(view));

        int maxBarValue = (int) (ExerciseStatisticsBarchartView
                .getBarchartHeight(view) * 0.9);
        // When the stack exceeds 90% of the chart height, both parts are refitted in proportion: a
        // cap of 180 with 20 answers and 15 correct gives 45 on top and 135 below.
        if (topValue + bottomValue > maxBarValue) {
            topValue = (int) ((float) maxBarValue * (allCount - correctCount) / allCount);
            bottomValue = (int) ((float) maxBarValue * correctCount / allCount);
        }
        itemView.setTopBarchartHeight(topValue);
        itemView.setBottomBarchartHeight(bottomValue);
        
        itemView.setText(view.formatDateLabel(date));
        
        // Day mode compares the column against the day date, otherwise against the week date; a
        // match is marked selected and stored as the view's selected item.
        int selectedDate;
        if (view.isDay()) {
            selectedDate = ExerciseStatisticsBarchartView.getDayDate(view);
        } else {
            selectedDate = ExerciseStatisticsBarchartView
                    .getWeekDate(view);
        }
        itemView.setSelectedState(date == selectedDate);
        if (date == selectedDate) {
            ExerciseStatisticsBarchartView.setSelectedItem(view, itemView);
        }
        return itemView;
    }

}
