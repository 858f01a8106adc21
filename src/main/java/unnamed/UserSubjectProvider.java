/*
 * Host contract through which SubjectMainFragment reads the user subject and reports load
 * failures.
 */
package unnamed;

import com.vallenix.android.s.data.practice.UserSubject;

public interface UserSubjectProvider {
    UserSubject getUserSubject();
    void onLoadFailed();
}
