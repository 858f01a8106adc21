/*
 * Exposes the current subject and course ids, read from the activity, through the WidthProvider
 * and CountProvider interfaces.
 */
package unnamed;

public class StatusBarFragment extends PageBase implements WidthProvider, CountProvider {

    @Override
    public final int getCount() {
        return SubjectManager.getSubjectId(getActivity(), true);
    }

    @Override
    public final int getWidth() {
        return CourseCache.getCourseIdFromContext(getActivity(), true);
    }

    public final int getCourseId() {
        // Course id through the width interface method.
        return getWidth();
    }
}
