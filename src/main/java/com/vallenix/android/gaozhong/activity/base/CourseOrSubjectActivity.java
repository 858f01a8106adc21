package com.vallenix.android.gaozhong.activity.base;

import android.os.Bundle;

import com.vallenix.android.common.data.FrogData;
import com.vallenix.android.gaozhong.data.frog.EventCourseActivityEnter;

import unnamed.CountProvider;
import unnamed.WidthProvider;
import unnamed.CourseCache;
import unnamed.SubjectManager;
import unnamed.UserLogic;

// Activity bound to a course (intent extra "course_id") or to a subject (intent extra "subject_id").
// If a course id is given, the phase and subject are taken from that course.
public abstract class CourseOrSubjectActivity extends BaseActivity implements WidthProvider, CountProvider {
	/**
	 * Defaults to the session phase; onCreate replaces it with the course's phase when a course id
	 * is given.
	 */
	public int phaseId;
	private int subjectId;
	private int courseId;

	public CourseOrSubjectActivity() {
		UserLogic.getInstance();
		phaseId = UserLogic.getPhaseId4();
		subjectId = -1;
		courseId = -1;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		boolean valid = true;
		// A missing extra reads as 0, which counts as no course.
		courseId = getIntent().getIntExtra("course_id", 0);
		if (courseId > 0) {
			// Both lookups assume the course is already known to CourseCache and SubjectManager;
			// neither result is checked for null.
			phaseId = CourseCache.getInstance().getCourse(courseId).getPhaseId();
			SubjectManager.getInstance();
			subjectId = SubjectManager.findSubjectByCourseId(courseId).getId();
		} else {
			subjectId = getIntent().getIntExtra("subject_id", 0);
			if (subjectId <= 0 && requiresSubject()) {
				valid = false;
			}
		}
		// An invalid start still runs BaseActivity's setup, as the framework requires, then
		// finishes.
		super.onCreate(bundle);
		if (!valid) {
			finish();
		}
	}

	// Subclasses that can work without a subject return false.
	protected boolean requiresSubject() {
		return true;
	}

	// Logs a course event when a course id is set.
	@Override
	protected FrogData createEnterData() {
		FrogData data;
		// getWidth returns the course id, or -1 without one.
		if (getWidth() > 0) {
			int courseId = getWidth();
			data = new EventCourseActivityEnter(courseId, getActivityName());
		} else {
			data = super.createEnterData();
		}
		return data;
	}

	public final int getPhaseId2() {
		return phaseId;
	}

	public final int getPhaseId() {
		return phaseId;
	}

	@Override
	public int getCount() {
		return getSubjectId();
	}

	// Returns the subject id, resolved from the course if needed, or -1.
	public int getSubjectId() {
		// Caches the subject resolved from the course so later calls skip the lookup.
		if (subjectId > 0) {
			return subjectId;
		}
		int courseId = getWidth();
		if (courseId > 0) {
			SubjectManager.getInstance();
			subjectId = SubjectManager.findSubjectByCourseId(courseId).getId();
			return subjectId;
		}
		return -1;
	}

	@Override
	public int getWidth() {
		return getCourseId();
	}

	// Returns the course id, or -1 if none is set.
	public int getCourseId() {
		return courseId > 0 ? courseId : -1;
	}
}
