/*
 * Shows exercise statistics summed over all subjects: a bar chart header sits above a list with
 * one row per subject for the date selected in the chart. The chart reads its numbers through
 * delegate2, which adds up answer and correct counts over every subject that exerciseStatistics
 * returns for a date. The same delegate passes scroll start, scroll end and date changes on to the
 * base class through onBarchartScrollStart, onBarchartScrollEnd and loadStatistics. setSelectable
 * rebuilds the rows, and tapping a row opens SubjectExerciseStatisticsActivity for that subject.
 * initViews has to run before setSelectable, because it creates barchartView and adapter.
 */
package com.vallenix.android.s.exercisestatistics;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.misc.ExerciseStatistics.SubjectStatisticsForOneUnit;
import com.vallenix.android.s.ui.misc.RegisterNowView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BarchartDataSource;
import unnamed.ExerciseStatisticsAdapter;
import unnamed.FrogLogger;
import unnamed.LogUtils;
import unnamed.ExerciseStatisticsItemView;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * 做题统计（UI上，使用的是做题数）
 * */
public class ExerciseStatisticsActivity extends BaseExerciseStatisticsActivity {
	@ViewInject(id =  R.id.list_view)
	ListView listView;
	ExerciseStatisticsAdapter adapter;
	/**
	 * Rows behind the list, rebuilt on each setSelectable call; a list position minus the header
	 * count is an index into this list.
	 */
	List<SubjectStatisticsForOneUnit> units = new ArrayList<SubjectStatisticsForOneUnit>();
	/**
	 * Chart data for all subjects combined: if a date holds two subjects with 3 and 5 answers,
	 * getTotalCount returns 8.
	 */
	private BarchartDataSource delegate2 = new BarchartDataSource() {
		@Override
		public int getTotalCount(int date, Boolean isDay) {
			SubjectStatisticsForOneUnit[] statistics = exerciseStatistics.getStatistics(date, isDay);
			int totalCount = 0;
			// When there are no statistics for the date, the count is 0.
			if (statistics != null) {
				for (SubjectStatisticsForOneUnit item : statistics) {
					totalCount += item.getAnswerCount();
				}
			}

			return totalCount;
		}

		@Override
		public int getCorrectCount(int date, Boolean isDay) {
			SubjectStatisticsForOneUnit[] statistics = exerciseStatistics.getStatistics(date, isDay);
			
			int totalCount = 0;
			if (statistics != null) {
				for (SubjectStatisticsForOneUnit item : statistics) {
					totalCount += item.getCorrectCount();
				}
			}
			
			return totalCount;
		}

		@Override
		public String getLabel() {
			// An empty label makes the chart choose the plain day or week summary string, with no
			// course name.
			return "";
		}

		@Override
		public void reload() {
			// reload and clearCache mark the start and end of a chart scroll, so each maps to the
			// matching base-class hook.
			ExerciseStatisticsActivity.this.onBarchartScrollStart();
		}

		@Override
		public void clearCache() {
			ExerciseStatisticsActivity.this.onBarchartScrollEnd();
		}

		@Override
		public void updateDay(int date, Boolean isDay) {
			ExerciseStatisticsActivity.this.loadStatistics(isDay, date, false);
		}
	};

	@Override protected void onDestroy() {
		super.onDestroy();
		// exerciseStatistics is checked for null here before it is cleared.
		if (exerciseStatistics != null) {
			exerciseStatistics.clear();
		}
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		
		barchartView = new ExerciseStatisticsBarchartView(this);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(barchartView);

		adapter = new ExerciseStatisticsAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chart header takes position 0, so position 1 maps to units index 0; clicks
				// on the header or the footer fall outside the range and are ignored.
				position -= listView.getHeaderViewsCount();
				if (position >= 0 && position < adapter.getItemCount()) {
					SubjectStatisticsForOneUnit unit = ExerciseStatisticsActivity.this.units.get(position);
					switchSubject(unit, (ExerciseStatisticsItemView) view);
				}
			}
		});

		// Trial users get a register prompt as the list footer.
		if (UserLogic.getInstance().isTrialUser()) {
			RegisterNowView view = new RegisterNowView(ExerciseStatisticsActivity.this);
			view.hideContent();
			listView.addFooterView(view);
		}
		
		barchartView.setDelegate(delegate2);
	}

	@Override
	protected final void setSelectable(boolean dayMode) {
		super.setSelectable(dayMode);
		
		// The date comes from the chart and belongs to whichever mode the chart is in.
		int date = barchartView.getSelectedDate();
		units.clear();
		SubjectStatisticsForOneUnit[] statistics = exerciseStatistics.getStatistics(date, dayMode);
		String message = "renderListView, date: " + date;
		LogUtils.getLogger(this);
		if (statistics != null) {
			for (SubjectStatisticsForOneUnit unit : statistics) {
				// Subjects with no answers are left out; answer counts of 0 and 4 keep only the
				// second subject.
				if (unit.getAnswerCount() > 0) {
					units.add(unit);
				}
			}
			
			Collections.sort(units, new Comparator<SubjectStatisticsForOneUnit>() {
				@Override
				public int compare(SubjectStatisticsForOneUnit lhs, SubjectStatisticsForOneUnit rhs) {
					// Rows are sorted by ascending subject id.
					return lhs.getSubjectId() - rhs.getSubjectId();
				}
			});
		}
		
		adapter.setItems(units);
		adapter.notifyDataSetChanged();
	}

	private void switchSubject(SubjectStatisticsForOneUnit unit, ExerciseStatisticsItemView view) {
		FrogLogger.getInstance().logSubjectClick(unit.getSubjectId(), "DataStatistics", "subject");
		Intent intent = new Intent(ExerciseStatisticsActivity.this, SubjectExerciseStatisticsActivity.class);
		intent.putExtra("subject_id", unit.getSubjectId());
		// The name comes from the clicked row view, and the subject screen shows it as its chart
		// label.
		intent.putExtra("subject_name", view.getCourseName());
		// Passing the date and mode lets the subject screen open on the same bar.
		intent.putExtra("date", barchartView.getSelectedDate());
		intent.putExtra("is_show_day", barchartView.isDay());
		startActivity(intent);
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		
		ThemePlugin.getInstance().applyDivider(listView, R.color.divider_answer_count);
		ThemePlugin.getInstance().applySelector(listView);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.discovery_activity_exercise_statistics;
	}

}
