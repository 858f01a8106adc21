/*
 * Pairs a subject with a chosen course list, plus a flag set when SubjectManager's sprint and
 * major filtering produced that list.
 */
package unnamed;

import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.Subject;

import java.util.List;

public final class SubjectCourses {
    public Subject subject;
    public boolean filtered;
    public List<Course> courses;

    public SubjectCourses(Subject subject, boolean filtered, List<Course> courses) {
        this.subject = subject;
        this.filtered = filtered;
        this.courses = courses;
    }
}
