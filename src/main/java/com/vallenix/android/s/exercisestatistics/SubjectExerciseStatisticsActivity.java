/*
 * Shows the statistics of one subject, opened from the all-subject list with the subject id, name,
 * date and mode in its intent extras. Its chart delegate returns only that subject's counts, and
 * it passes scroll and date events to the base class the same way the all-subject screen does.
 */
package com.vallenix.android.s.exercisestatistics;

import android.view.View;

import com.vallenix.android.s.data.misc.ExerciseStatistics.SubjectStatisticsForOneUnit;
import com.vallenix.android.s.ui.misc.RegisterNowView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.BarchartDataSource;
import unnamed.DateUtils;
import unnamed.UserCache;
import unnamed.UserLogic;
import unnamed.ViewInject;

/**
 * 做题统计 （UI上，使用的是做题数）
 * */
public class SubjectExerciseStatisticsActivity extends BaseExerciseStatisticsActivity {		
	@ViewInject(id = R.id.register_place_hold)
	private RegisterNowView registerView;
	
	/**
	 * Read from the intent; 0 when the extra is missing.
	 */
	int subjectId;

	private BarchartDataSource delegate3 = new BarchartDataSource() {
		@Override
		public int getTotalCount(int date, Boolean isDay) {
			SubjectStatisticsForOneUnit[] statistics = exerciseStatistics.getStatistics(date, isDay);
			
			if (statistics != null) {
				for (SubjectStatisticsForOneUnit item : statistics) {
					// The first entry with this subject id is used, and 0 is returned if the
					// subject has none.
					if (item.getSubjectId() == subjectId) {
						return item.getAnswerCount();
					}
				}
			}
			
			return 0;
		}

		@Override
		public int getCorrectCount(int date, Boolean isDay) {
			SubjectStatisticsForOneUnit[] statistics = exerciseStatistics.getStatistics(date, isDay);
			
			if (statistics != null) {
				for (SubjectStatisticsForOneUnit item : statistics) {
					if (item.getSubjectId() == subjectId) {
						return item.getCorrectCount();
					}
				}
			}
			
			return 0;
		}

		@Override
		public String getLabel() {
			// A non-empty label makes the chart use the course-specific summary string.
			return getIntent().getStringExtra("subject_name");
		}

		@Override
		public void reload() {
			SubjectExerciseStatisticsActivity.this.onBarchartScrollStart();
		}

		@Override
		public void clearCache() {
			SubjectExerciseStatisticsActivity.this.onBarchartScrollEnd();
		}

		@Override
		public void updateDay(int date, Boolean isDay) {
			SubjectExerciseStatisticsActivity.this.loadStatistics(isDay, date, false);
		}
	};

	@Override
	protected final void initViews() {
		super.initViews();
		
		// The subject id is read before the delegate is attached, because the delegate filters by
		// it.
		subjectId = getIntent().getIntExtra("subject_id", 0);
		barchartView = (ExerciseStatisticsBarchartView) findViewById(R.id.view_barchart);
		barchartView.setDelegate(delegate3);
		// The chart starts on the date and mode from the list screen.
		barchartView.setDate(getDate(), isShowDay());

		// Trial users see the register prompt with its content hidden.
		if (UserLogic.getInstance().isTrialUser()) {
			registerView.hideContent();
			registerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.discovery_activity_subject_exercise_statistics;
	}

	@Override
	public final int getSubjectId() {
		return subjectId;
	}
	
	@Override
	protected final boolean isShowDay() {
	    // Defaults to day mode when the extra is absent.
	    return getIntent().getBooleanExtra("is_show_day", true);	    
	}
	
	@Override
	protected final int getDate() {
	    // Defaults to today when no date was passed.
	    return getIntent().getIntExtra("date", DateUtils.toDate(UserCache.getInstance().getCurrentTime()));
	}
}
