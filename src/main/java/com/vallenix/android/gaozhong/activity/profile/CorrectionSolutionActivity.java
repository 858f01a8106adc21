/*
 * Shows one question, named by the "question_id" extra, with its solution in correction mode, with
 * no timer and starting at position zero. An optional "exercise_id" extra makes getQuestionIds
 * load that exercise. When it loads, user answers are read from the exercise through an index of
 * its question ids; otherwise they come from the local answer table for the current user. Each
 * solution fragment gets its data provider from the parent pager fragment when attached.
 */
package com.vallenix.android.gaozhong.activity.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.UserAnswer;
import com.vallenix.android.gaozhong.data.question.solution.QuestionWithSolution;
import com.vallenix.android.s.question.activity.base.QuestionIdBrowseActivity;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.List;

import unnamed.ChapterFilter;
import unnamed.ExercisePagerFragment;
import unnamed.ExerciseManager;
import unnamed.HomeworkSolutionFragment;
import unnamed.Logger2;
import unnamed.DbTables;
import unnamed.CollectionUtils;
import unnamed.SolutionDataProvider;
import unnamed.UserAnswerTable;
import unnamed.UserLogic;

public class CorrectionSolutionActivity extends QuestionIdBrowseActivity {
	private int questionId;
	private long exerciseId;
	private Exercise exercise;
	private ChapterFilter answerIndex;

	@Override
	public void onCreate(Bundle bundle) {
		// Without a question id there is nothing to show, so the activity closes.
		questionId = getIntent().getIntExtra("question_id", -1);
		exerciseId = getIntent().getLongExtra("exercise_id", 0L);
		// finish runs before super.onCreate, so the base setup still completes while the activity
		// is already closing.
		if (questionId == -1) {
			finish();
			super.onCreate(bundle);
		} else {
			super.onCreate(bundle);
		}
	}

	@Override
	protected final List<Integer> getQuestionIds() {
		if (exerciseId != 0L) {
			try {
				// getWidth supplies the course id; a failed load is logged and leaves exercise
				// null, so getUserAnswer falls back to the table.
				exercise = ExerciseManager.getInstance().getExerciseCached(getWidth(), exerciseId, false);
			} catch (Exception e) {
				Logger2.logError(this, "", e);
			}
		}
		return CollectionUtils.toList(new int[]{questionId});
	}

	@Override
	protected final void onFragmentAttached(Fragment fragment) {
		// Assumes the parent of a solution fragment is an ExercisePagerFragment and hands the
		// fragment that parent's panel delegate.
		if (fragment instanceof HomeworkSolutionFragment) {
			((HomeworkSolutionFragment) fragment).setDataProvider(
					((ExercisePagerFragment) fragment.getParentFragment()).getPanelDelegate());
		}
	}

	// Lazily built from the loaded exercise; null if no exercise was loaded.
	private ChapterFilter getAnswerIndex() {
		if (answerIndex == null) {
			if (exercise == null) {
				return null;
			}
			answerIndex = new ChapterFilter(exercise);
			// Built once and reused for later lookups.
			answerIndex.rebuild();
		}
		return answerIndex;
	}

	@Override
	protected final Fragment createFragment(final int questionLoc, final boolean solutionLoaded,
			final SolutionDataProvider dataProvider, final long keypointId) {
		return HomeworkSolutionFragment.newInstance(questionLoc, solutionLoaded, dataProvider, keypointId);
	}

	@Override
	protected final UserAnswer getUserAnswer(final int index) {
		int id = getQuestionIdAt(index);
		UserAnswer answer;
		if (exercise == null) {
			UserAnswerTable table = DbTables.getUserAnswerTable();
			UserLogic.getInstance();
			answer = table.getUserAnswer(UserLogic.getUserIdOrZero(), id);
		} else {
			int position = 0;
			// Finds the slot of the question id in the index; if ids 7, 9, 7 are listed, id 7 maps
			// to slot 2, and an id not listed stays at slot 0.
			for (int k = 0; k < getAnswerIndex().getQuestionIds().size(); k++) {
				if (((Integer) getAnswerIndex().getQuestionIds().get(k)).intValue() == id) {
					position = k;
				}
			}
			answer = (UserAnswer) exercise.getUserAnswers().get(position);
		}
		return answer;
	}

	@Override
	protected final String getExtraTitle() {
		// When no solution is loaded for the current page, there is no extra title.
		QuestionWithSolution solution = getSolutionAt(getCurrentIndex());
		return solution == null ? null : solution.getSource();
	}

	@Override
	protected final boolean isTimerEnabled() {
		return false;
	}

	@Override
	protected final boolean isCorrectionEnabled() {
		return true;
	}

	@Override
	public final int getInitialPosition() {
		return 0;
	}

	@Override
	protected final void onPagerReady() {}

	@Override
	protected final int getLayoutId() {
		return R.layout.question_activity_correction_solution;
	}

	@Override
	protected final void refreshQuestionView() {}
}
