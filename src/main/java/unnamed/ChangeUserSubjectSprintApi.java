/*
 * Sends a new sprint for one subject of a phase and, as soon as the object is built, writes that
 * sprint into the phase's cached subject list; the reply yields no result.
 */
package unnamed;

import com.vallenix.android.s.data.practice.UserSubject;

import java.util.List;

public final class ChangeUserSubjectSprintApi extends UserSubjectApi {

	public ChangeUserSubjectSprintApi(final int phaseId, final int subjectId, final int sprint) {
		super(ApiUrls.getPhaseSubjectUrl(phaseId, subjectId), new SprintParams(sprint));

		final ListUserSubjectApi listApi = new ListUserSubjectApi(phaseId);
		final List<UserSubject> subjects = (List) listApi.getCachedResult();
		// Only the first subject with a matching id is changed; with no match, the list is posted
		// back unchanged.
		for (final UserSubject subject : subjects) {
			if (subject.getId() == subjectId) {
				subject.setSprint(sprint);
				break;
			}
		}
		listApi.postSubjects(subjects);
	}

	@Override
	protected final Object parseResponse(final HttpResponse response) {
		return null;
	}

	@Override
	protected final String getApiName() {
		return "ChangeUserSubjectSprintApi";
	}
}
