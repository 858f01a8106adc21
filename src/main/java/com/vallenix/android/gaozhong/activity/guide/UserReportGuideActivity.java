/*
 * Three-page guide for the user report, so the page indicator is shown; only the last page carries
 * the finish listener, which opens the report activity for the course.
 */
package com.vallenix.android.gaozhong.activity.guide;

import com.vallenix.android.s.activity.practice.UserReportActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.GuideFragment;
import unnamed.StudyPrefs;
import unnamed.OnGuideFinishListener;
import unnamed.IntentLaunchers;
import unnamed.PageBase;

@Deprecated
public class UserReportGuideActivity extends BaseGuideActivity {

	@Override
	protected final PageBase[] createPages() {
		OnGuideFinishListener listener = new OnGuideFinishListener() {
			@Override
			public final void onFinish(boolean exit) {
				// An exit finish also clears the stored user-report guide flag; in both cases the
				// report opens with the course id and this guide closes.
				if (exit) {
					StudyPrefs.getInstance();
					StudyPrefs.clearUserReportGuide();
				}
				IntentLaunchers.startCourseActivity(UserReportGuideActivity.this, UserReportActivity.class,
						getWidth());
				finish();
			}
		};
		return new GuideFragment[]{
				GuideFragment.newInstance(R.drawable.user_report_guide_1, R.string.forecast_score,
						R.string.user_report_guide_forecast_desc, 0),
				GuideFragment.newInstance(R.drawable.user_report_guide_2, R.string.forecast_distribution,
						R.string.user_report_guide_forecast_distribution_desc, 0),
				GuideFragment.newInstance(R.drawable.user_report_guide_3, R.string.user_report_guide_more_desc, 0,
						R.string.user_report_guide_lets_go).setListener(listener),
		};
	}

}
