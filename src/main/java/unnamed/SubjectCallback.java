/*
 * Supplies the subjects and the current selection to SubjectSelectDialog, and receives the chosen
 * subject id.
 */
package unnamed;

import com.vallenix.android.s.data.Subject;

import java.util.List;

public interface SubjectCallback {

    List<Subject> getSubjects();

    void onSubjectSelected(int subjectId, int[] scrollPosition);

    int getSelectedSubjectId();
}
