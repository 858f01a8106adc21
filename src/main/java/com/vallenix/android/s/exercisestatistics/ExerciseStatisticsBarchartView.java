/*
 * Draws a horizontal gallery of bars, one per day or per week, with a summary line for the
 * selected bar. Separate selected dates are kept for day mode and week mode. All counts come from
 * the BarchartDataSource in delegate, which must be set before render runs or any selection
 * callback fires. Selecting a bar updates the summary and the stored date and signals reload once
 * per scroll; when the gallery reports nothing selected, it asks the delegate to load the current
 * date and signals clearCache. render switches mode, repositions the gallery and computes the bar
 * scale, and static accessors expose internal state to other classes.
 */
package com.vallenix.android.s.exercisestatistics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.BarchartDataSource;
import unnamed.DateUtils;
import unnamed.DimenUtils;
import unnamed.ExerciseStatisticsBarchartAdapter;
import unnamed.ExerciseStatisticsBarchartItemView;
import unnamed.LogUtils;
import unnamed.OnBarchartItemSelectedListener;
import unnamed.UserCache;
import unnamed.UserLogic;
import unnamed.ViewInject;
import unnamed.ViewInjector;

import us.feras.ecogallery.EcoGallery;

public class ExerciseStatisticsBarchartView extends FbLinearLayout {
	@ViewInject(id =  R.id.gallery)
	protected EcoGallery gallery;

	@ViewInject(id =  R.id.summary_info_view)
	protected TextView summaryView;

	@ViewInject(id =  R.id.barchart_container)
	protected View barchartContainer;

	@ViewInject(id =  R.id.barchart_bottom)
	protected View barchartBottom;
	
	@ViewInject(id =  R.id.view_up_shadow_left)
	protected View shadowLeft;

	@ViewInject(id =  R.id.view_up_shadow_right)
	protected View shadowRight;

	@ViewInject(id =  R.id.view_up_arrow)
	protected View upArrow;

	@ViewInject(id =  R.id.divider_top)
	protected View dividerTop;

	@ViewInject(id =  R.id.divider_bottom)
	protected View dividerBottom;

	private boolean dayMode; // true for day mode, false for week mode
	/**
	 * Selected date in day mode, starting at today.
	 */
	int dayDate;
	/**
	 * Selected week in week mode, starting at the Monday of the current week.
	 */
	int weekDate;
	private ExerciseStatisticsBarchartAdapter adapter;
	/**
	 * Account creation date; bar positions are counted from it.
	 */
	private int createdDate;
	/**
	 * Bar that is currently highlighted, kept so that only one bar shows the selected state.
	 */
	ExerciseStatisticsBarchartItemView selectedItem;

	/**
	 * Sentinel meaning the scale has not been computed yet.
	 */
	private final float initialScale = -1;
	/**
	 * Number of bars scanned backwards when looking for the largest value.
	 */
	private final int barCount = 30;

	// lower bound of the chart's maximum value in day / week mode
	protected final int dayMaxThreshold = 70;
	protected final int weekMaxThreshold = 105;
	/**
	 * Pixels per answer, used to size bars.
	 */
	private float barScale = initialScale;
	
	/**
	 * True from the first selection in a scroll until onNothingSelected, so reload and clearCache
	 * each fire once per scroll.
	 */
	boolean isScrolling = false;
	
	public BarchartDataSource delegate = null;

	public ExerciseStatisticsBarchartView(Context context) {
		super(context);
	}

	public ExerciseStatisticsBarchartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExerciseStatisticsBarchartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
		super.initAttributes(context, inflater, attrs);
		
		inflater.inflate(R.layout.discovery_view_exercise_statistics_barchart, this, true);
		ViewInjector.injectViews(this, this);
		
		createdDate = DateUtils.toDate(UserLogic.getInstance().getUser().getCreatedTime());
		// getFirstValidDate reads dayMode, so week mode is set first to get the Monday, then day
		// mode is set, which leaves the view in day mode.
		dayMode = false;
		weekDate = getFirstValidDate();
		dayMode = true;
		dayDate = getFirstValidDate();
		selectedItem = null;
		
		adapter = new ExerciseStatisticsBarchartAdapter(this, context);
		gallery.setAdapter(adapter);
		// Alpha 1 keeps unselected bars from being dimmed.
		gallery.setUnselectedAlpha(1);
		gallery.setOnItemSelectedListener(new OnBarchartItemSelectedListener() {
			@Override
			public void onItemSelected(View view, int position) {
				// Selections are ignored until computeBarScale has run in render.
				if (barScale != initialScale) {
					ExerciseStatisticsBarchartItemView item = (ExerciseStatisticsBarchartItemView) view;
					if (item != null) {
						if (selectedItem != item) {
							if (selectedItem != null) {
								selectedItem.setSelectedState(false);
							}
							
							item.setSelectedState(true);
							selectedItem = item;
						}
						
						int date = item.getDate();
						String message = "select date: " + date + " position: " + position;
						LogUtils.getLogger(this);

						renderSummary(date);
						if (dayMode) {
							dayDate = date;
						} else {
							weekDate = date;
						}
						if (!isScrolling) {
							isScrolling = true;
							delegate.reload();
						}
					}
				}
			}			

			@Override
			public void onNothingSelected() {
				// Once the gallery settles, the delegate loads data for the stored date of the
				// current mode.
				delegate.updateDay(dayMode ? dayDate : weekDate, dayMode);

				LogUtils.getLogger(this);
				if (isScrolling) {
					isScrolling = false;
					delegate.clearCache();
				}
			}
		});
	}

	private int getBarchartViewHeight() {
		// The chart uses 90% of the gallery height.
		return (int) (gallery.getHeight() * 0.9);
	}

	/**
	 * Scans barCount bars back from the current day or week for the largest total, floored at the
	 * mode threshold. Example in day mode: max 50 is raised to 70; with a gallery 400 px high, 360
	 * * 0.7 / 70 = 3.6 px per answer.
	 */
	private void computeBarScale() {
		int maxValue = 0;
		int firstDate = getFirstValidDate();
		
		for (int i = 0; i < barCount; ++i) {
			int currentValue = delegate.getTotalCount(firstDate, dayMode);
			if (maxValue < currentValue) {
				maxValue = currentValue;
			}
			
			// Steps back one day or 7 days, depending on the mode.
			firstDate = DateUtils.minusDays(firstDate, getStepTime());
		}

		int maxThreshold = getMaxThreshold();
		if (maxValue < maxThreshold) {
			maxValue = maxThreshold;
		}

		barScale = (getBarchartViewHeight() * 0.7f) / maxValue;
	}

	void renderSummary(int date) {
		int totalCount = delegate.getTotalCount(date, dayMode);
		int correctCount = delegate.getCorrectCount(date, dayMode);
		// The rounded percentage is 0 when there are no answers; 7 of 9 gives 77.78, which rounds
		// to 78.
		int correctRate = (totalCount == 0) ? 0 : Math.round(correctCount * 100f / totalCount);
		
		String str;
		if (dayMode) {
			// An empty label selects the generic string, otherwise the course string with the
			// label is used.
			if (delegate.getLabel().isEmpty()) {
				str = getResources().getString(R.string.answer_count_statistics_day_info, totalCount, correctRate);
			} else {
				String label = delegate.getLabel();
				str = getResources().getString(R.string.answer_count_statistics_course_day_info, label, totalCount, correctRate);
			}
		} else {
			if (delegate.getLabel().isEmpty()) {
				str = getResources().getString(R.string.answer_count_statistics_week_info, totalCount, correctRate);
			} else {
				String label = delegate.getLabel();
				str = getResources().getString(R.string.answer_count_statistics_course_week_info, label, totalCount, correctRate);
			}
		}
		// Starts with large text and falls back to normal size if the measured text is as wide as
		// the view.
		DimenUtils.setTextSizeFromResource(summaryView, R.dimen.text_large);
		if (summaryView.getPaint().measureText(str) >= summaryView.getWidth()) {
			DimenUtils.setTextSizeFromResource(summaryView, R.dimen.text_normal);
		}
		summaryView.setText(str);
	}

	public final void render(boolean isDayMode) {
		if (isDayMode != dayMode) {
			dayMode = isDayMode;
			// Changing mode resets the scale, since thresholds and totals differ between day and
			// week.
			barScale = initialScale; // reset bar scale
		}
		
		renderSummary(dayMode ? dayDate : weekDate);
		adapter.notifyDataSetChanged();
		
		// reposition the gallery only while the scale is reset or still at its minimum
		if (barScale == initialScale || barScale == (getBarchartViewHeight() * 0.7f) / getMaxThreshold()) {
			// computeDistanceToCreateDate2 is 1-based, so 1 is subtracted to get the gallery
			// index.
			int dis = computeDistanceToCreateDate2(dayMode ? dayDate : weekDate) - 1; // index from 0
			String message = "render: " + dis;
			LogUtils.getLogger(this);
			gallery.setSelection(dis);
			computeBarScale();
		}
	}
	
	public void setDelegate(BarchartDataSource ds) {
	    delegate = ds;
	}

	// 像素单位
	public int getItemWidth() {
		return dayMode ? getResources().getDimensionPixelSize(R.dimen.barchart_day_width)
				: getResources().getDimensionPixelSize(R.dimen.barchart_week_width);
	}

	public int getFirstValidDate() {
		// In day mode this returns today; in week mode it walks back one day at a time until
		// Monday, so a Thursday takes three steps.
		long date = UserCache.getInstance().getCurrentTime();
		while (!dayMode) {
			int currentDate = DateUtils.toDate(date);
			if (DateUtils.isMonday(currentDate)) {
				break;
			}
			// 86400000 ms is one day.
			date -= 86400000;
		}
		
		return DateUtils.toDate(date);
	}

	public final boolean isDay() {
		return dayMode;
	}

	public int getSelectedDate() {
		return dayMode ? dayDate : weekDate;
	}

	public final void setDate(int date, boolean isDayMode) {
		if (isDayMode) {
			this.dayDate  = date;
		} else {
			this.weekDate = date;
		}
	}

	// 相邻两个柱之间相隔的天数
	public int getStepTime() {
		// Days between neighbouring bars.
		return dayMode ? 1 : 7;
	}

	protected int getMaxThreshold() {
		return dayMode ? dayMaxThreshold : weekMaxThreshold;
	}
	
	/**
	 * Day mode gives today, yesterday, Monday or month/day; week mode gives this week, last week
	 * or a start-end range whose end comes from DateUtils.getWeekEnd.
	 */
	public final String formatDateLabel(int date) {
		if (dayMode) {
			if (date == DateUtils.toDate(UserCache.getInstance().getCurrentTime())) {
				return "今天";
			} else if (date == DateUtils.addDays(DateUtils.toDate(UserCache.getInstance().getCurrentTime()), -1)) {
				return "昨天";
			} else if (DateUtils.isMonday(date)) {
				return "周一";
			} else {
				return DateUtils.getMonth(date) + "/" + DateUtils.getDay(date);
			}
		} else { // week mode: format date label
			int today = getFirstValidDate();
			if (today == date) {
				return "本周";
			} else if (date == DateUtils.addDays(today, -7)) {
				return "上周";
			} else {
				int startMonth = DateUtils.getMonth(date);
				int startDay = DateUtils.getDay(date);
				int endDate = DateUtils.getWeekEnd(date, 6);
				int endMonth = DateUtils.getMonth(endDate);
				int endDay = DateUtils.getDay(endDate);
				return startMonth + "/" + startDay + "-" + endMonth + "/" + endDay;
			}
		}
	}

	/**
	 * Gives the 1-based bar position of a date counted from the creation date, and 1 when the date
	 * is earlier. In week mode both dates first move forward to a Monday. Examples: 10 days apart
	 * in day mode gives 11; 14 days in week mode gives 14 / 7 + 1 = 3.
	 */
	private int computeDistanceToCreateDate2(int date) {
		int createdDate = this.createdDate;
		
		int firstDate = date;
		if (!dayMode) {
			while (!DateUtils.isMonday(createdDate)) {
				createdDate = DateUtils.addDays(createdDate, 1);
			}
			while (!DateUtils.isMonday(firstDate)) {
				firstDate = DateUtils.addDays(firstDate, 1);
			}
		}
		int size = DateUtils.daysBetween(createdDate, firstDate); 
		if (size < 0) {
			return 1;
		} else {
			int result = size / getStepTime() + 1;
			String message = "computeDistanceToCreateDate() date: " + date + " createdate: " + this.createdDate + " size: " + size
					+ " result: " + result;
			LogUtils.getLogger(this);
			return result;
		}
	}
	
	/**
	 * Static wrappers let other classes read and set private state without changing visibility.
	 */
	public static int getDistanceToCreateDate(ExerciseStatisticsBarchartView view, int date) {
		return view.computeDistanceToCreateDate2(date);
	}

	public static int getCreatedDate(ExerciseStatisticsBarchartView view) {
		return view.createdDate;
	}

	public static float getBarScale(ExerciseStatisticsBarchartView view) {
		return view.barScale;
	}

	public static int getBarchartHeight(ExerciseStatisticsBarchartView view) {
		return view.getBarchartViewHeight();
	}

	public static int getDayDate(ExerciseStatisticsBarchartView view) {
		return view.dayDate;
	}

	public static int getWeekDate(ExerciseStatisticsBarchartView view) {
		return view.weekDate;
	}

	public static void setSelectedItem(ExerciseStatisticsBarchartView view, ExerciseStatisticsBarchartItemView item) {
		view.selectedItem = item;
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		
		// Reapplies theme colours and drawables to every injected view.
		getThemePlugin().applyBackgroundVariant(barchartContainer, R.color.bg_answer_count_gallery);
		getThemePlugin().applyBackgroundVariant(barchartBottom, R.color.bg_answer_count_stat);
		getThemePlugin().applyTextColor(summaryView, R.color.text_013);
		getThemePlugin().applyBackgroundVariant(shadowLeft, R.drawable.answer_count_statistics_shadow);
		getThemePlugin().applyBackgroundVariant(shadowRight, R.drawable.answer_count_statistics_shadow);
		getThemePlugin().applyBackgroundVariant(upArrow, R.drawable.answer_count_statistics_up_arrow);
		getThemePlugin().applyBackgroundVariant(dividerTop, R.color.divider_answer_count);
		getThemePlugin().applyBackgroundVariant(dividerBottom, R.drawable.slidingmenu_divider);
	}

}
