/*
 * Builds per-course exercise endpoints by appending fixed paths to getSchoolBaseUrl(courseId),
 * which comes from KeypointUrls. For example, getExerciseUrl(3, 42) is the base for course 3
 * followed by "/exercises/42".
 */
package unnamed;

public final class CourseExerciseUrls extends KeypointUrls {
    public static String getExercisesUrl(int courseId) {
        return getSchoolBaseUrl(courseId) + "/exercises";
    }

    public static String getExerciseUrl(int courseId, long exerciseId) {
        return getSchoolBaseUrl(courseId) + "/exercises/" + exerciseId;
    }

    public static String getGiantsUrl(int courseId) {
        return getSchoolBaseUrl(courseId) + "/giants";
    }

    public static String getOutRangeUrl(int courseId) {
        return getSchoolBaseUrl(courseId) + "/outrange";
    }

    public static String getLotteryGiveUpUrl(int courseId) {
        return (getSchoolBaseUrl(courseId) + "/lottery-cards") + "/giveup";
    }

    public static String getReportShareInfoUrl(int courseId) {
        return getSchoolBaseUrl(courseId) + "/report/share/info";
    }

    public static String getShareUrl(int courseId, String authToken) {
        // The auth token is URL-encoded as UTF-8 before it is joined to the path, so characters
        // such as "/" or "+" in it cannot split or change the path segment.
        return getSchoolBaseUrl(courseId) + "/shares/" + UrlUtils.urlEncode(authToken, "UTF-8");
    }
}
