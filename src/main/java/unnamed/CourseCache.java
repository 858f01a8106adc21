/*
 * Keeps a process-wide map from course id to Course, filled from the subjects returned by
 * SubjectListApi's getCachedResult, so callers can look up a course's name, prefix or sprint flag
 * by id. Lookups load the map lazily and reload it once when an id is missing. As a last resort
 * they start a single remote subject list request, and that lookup still returns null. Sprint
 * courses for one phase can also be listed in id order. A static helper reads a course id from a
 * Context that implements WidthProvider.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.s.data.Course;
import com.vallenix.android.s.data.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class CourseCache extends UserScopedBase {
    private static CourseCache instance;
    /**
     * Keyed by Course.getId(); cleared and refilled only inside loadCourses, which holds the
     * instance lock.
     */
    private TreeMap<Integer, Course> courses;
    /**
     * Set true by the first requestCourses call and never reset in this class, so the remote
     * request starts at most once per instance.
     */
    private boolean coursesLoaded;

    private CourseCache() {
        super();
        coursesLoaded = false;
        courses = new TreeMap();
    }

    /**
     * Lazily creates the single instance, checking again under the class lock so two threads
     * racing on the first call build only one.
     */
    public static CourseCache getInstance() {
        if (instance == null) {
            synchronized (CourseCache.class) {
                if (instance == null) {
                    instance = new CourseCache();
                }
            }
        }
        return instance;
    }

    /**
     * Null for unknown or non-positive ids, exactly as getCourse returns them.
     */
    public final String getCourseName(final int n) {
        final Course course = this.getCourse(n);
        String string;
        if (course != null) {
            string = course.getName();
        } else {
            string = null;
        }
        return string;
    }

    public final String getCoursePrefix(final int n) {
        final Course course = this.getCourse(n);
        String prefix;
        if (course != null) {
            prefix = course.getPrefix();
        } else {
            prefix = null;
        }
        return prefix;
    }

    /**
     * Non-positive ids return null without touching the map. Otherwise the lookup has three
     * stages: the current map (loaded only if empty), a forced reload from the cached subject
     * list, and then a remote request. For example, if id 12 is still absent after the reload,
     * requestCourses is triggered and this call returns null.
     */
    public final Course getCourse(final int n) {
        Course course;
        if (n <= 0) {
            course = null;
        } else {
            this.loadCourses(false);
            course = this.courses.get(n);
            if (course == null) {
                this.loadCourses(true);
                course = this.courses.get(n);
            }
            if (course == null) {
                this.requestCourses();
                course = null;
            }
        }
        return course;
    }

    public final boolean isSprintCourse(final int n) {
        final Course course = this.getCourse(n);
        boolean sprint;
        if (course != null) {
            sprint = course.isSprint();
        } else {
            sprint = false;
        }
        return sprint;
    }

    public final Course[] getSprintCourses(final int n, final int n2) {
        this.loadCourses(false);
        final ArrayList<Course> list = new ArrayList<Course>();
        for (final Course course : this.courses.values()) {
            // Keeps courses of phase n that are flagged sprint; a major of 0 on either side acts
            // as a wildcard, so with n2 = 2 courses of major 0 or 2 are kept and one of major 3 is
            // dropped.
            if (course.getPhaseId() == n && course.isSprint() && (n2 == 0 || course.getMajor() == 0 || n2 == course.getMajor())) {
                list.add(course);
            }
        }
        Collections.sort(list, new Comparator<Course>() {
            @Override
            public int compare(final Course course, final Course course2) {
                return course.getId() - course2.getId();
            }
        });
        return list.toArray(new Course[0]);
    }

    private synchronized void loadCourses(final boolean b) {
        // Rebuilds when forced by b or when the map is empty; clearing first means courses no
        // longer in the subject list do not linger.
        if (b || CollectionUtils.isEmpty(this.courses)) {
            if (this.courses == null) {
                this.courses = new TreeMap();
            } else {
                this.courses.clear();
            }
            for (final Subject subject : (List<Subject>) new SubjectListApi().getCachedResult()) {
                for (final Course course : subject.getCourses()) {
                    // A later subject containing the same course id overwrites the earlier entry.
                    this.courses.put(course.getId(), course);
                }
            }
        }
    }

    // Starts the remote subject list request only once
    private synchronized void requestCourses() {
        if (!this.coursesLoaded) {
            this.coursesLoaded = true;
            new SubjectListApi() {
                @Override
                public final Object getCachedResult() {
                    return null;
                }

                @Override
                public final List<Subject> loadCachedSubjects() {
                    return null;
                }
            }.call(null);
        }
    }

    /**
     * Returns -1 when the context is not a WidthProvider; with b set, any result of 0 or below,
     * including that -1, throws IllegalArgumentException instead.
     */
    public static int getCourseIdFromContext(final Context context, final boolean b) {
        int width = -1;
        if (context instanceof WidthProvider) {
            width = ((WidthProvider) context).getWidth();
        }
        if (b && width <= 0) {
            throw new IllegalArgumentException("courseId should > 0");
        }
        return width;
    }
}
