/*
 * Builds request parameters holding a course id.
 */
package unnamed;

public final class CourseIdParams extends KeypointParams
{
    public CourseIdParams(int paramInt)
    {
        super('\0');
        addParam("courseId", paramInt);
    }
}
