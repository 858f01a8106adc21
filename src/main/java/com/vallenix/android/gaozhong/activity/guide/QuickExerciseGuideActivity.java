/*
 * Single-page guide whose button launches exercise creation for the activity's course and closes
 * the guide.
 */
package com.vallenix.android.gaozhong.activity.guide;

import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.GuideFragment;
import unnamed.StudyPrefs;
import unnamed.IntentLaunchers;
import unnamed.OnGuideFinishListener;
import unnamed.PageBase;

public class QuickExerciseGuideActivity extends BaseGuideActivity {
	@Override
	protected final PageBase[] createPages() {
		OnGuideFinishListener listener = new OnGuideFinishListener() {
			@Override
			public final void onFinish(boolean exit) {
				// Only an exit finish clears the stored quick-exercise guide flag; either way the
				// exercise is started with the course id, which is -1 when none was given, and the
				// guide finishes.
				if (exit) {
					StudyPrefs.getInstance();
					StudyPrefs.clearQuickExerciseGuide();
				}
				IntentLaunchers.startCreateExercise(QuickExerciseGuideActivity.this, getWidth(),
						CreateExerciseApi.CreateExerciseForm.genKeypointForm(0), 1);
				finish();
			}
		};
		return new GuideFragment[]{
				GuideFragment.newInstance(0, R.string.home_quick_practice, R.string.quick_guide_desc,
						R.string.quick_guide_lets_go).setListener(listener)
		};
	}
}
