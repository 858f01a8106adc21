/*
 * Callback that receives the UserSubject picked from the home subject list.
 */
package unnamed;

import com.vallenix.android.s.data.practice.UserSubject;

public interface SubjectSelectListener {
	void onSubjectSelected(final UserSubject userSubject);
}
