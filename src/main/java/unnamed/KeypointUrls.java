/*
 * Builds keypoint URLs under the API host's /android path plus a per-phase course prefix from
 * CourseCache. Every URL therefore depends on both the current API host and that phase's prefix.
 */
package unnamed;

public class KeypointUrls {
    protected static String getSchoolBaseUrl(int phaseId) {
        return ApiUrls.getApiAndroidUrl() + "/" + CourseCache.getInstance().getCoursePrefix(phaseId);
    }

    public static String getKeypointTreeUrl(int phaseId) {
        return getSchoolBaseUrl(phaseId) + "/users/keypoint-tree";
    }

    public static String getKeypointTreesUrl(int phaseId) {
        return getSchoolBaseUrl(phaseId) + "/keypoint-trees";
    }

    public static String getKeypointReportUrl(int phaseId, int userId) {
        String urlPrefix = getSchoolBaseUrl(phaseId) + "/users/" + userId;
        return urlPrefix + "/reports/simple";
    }

    public static String getCategoriesUrl(int phaseId) {
        return getSchoolBaseUrl(phaseId) + "/categories";
    }

    public static String getOptionalKeypointsUrl(int phaseId) {
        return getSchoolBaseUrl(phaseId) + "/users/optional_keypoints";
    }

    public static String getOptionalKeypointsUpdateUrl(int phaseId) {
        // Returns the same URL as getOptionalKeypointsUrl.
        return getSchoolBaseUrl(phaseId) + "/users/optional_keypoints";
    }

    public static String getSyncUrl(int phaseId) {
        return getSchoolBaseUrl(phaseId) + "/sync";
    }
}
