/*
 * Static helpers that build endpoint strings by appending fixed paths and caller-supplied ids to
 * base URLs inherited from ApiUrls. Nothing is cached, so each call reflects whatever the base
 * getters return at that moment. Ids are joined by plain concatenation with no encoding, so string
 * ids must already be safe to place in a path.
 */
package unnamed;

public abstract class AppApiUrls extends ApiUrls {
    public static String getGalleryHost() {
        return getApiBaseUrl() + "/faq5.0.0";
    }

    public static String getGalleryHostYuantiku() {
        return getStudentGroupsUrl();
    }

    public static String getExamUrl(int examId) {
        return getStudentGroupsUrl() + "/" + examId;
    }

    public static String getApeProfilePhaseUrl(int phaseId) {
        return getStudentGroupsUrl() + "/" + phaseId;
    }

    public static String getVersionedUrl(String studentId) {
        return getGandalfGroupsUrl() + "/" + studentId;
    }

    public static String getNameCardUrl(int groupId, int nameCardId) {
        return getGandalfGroupsUrl() + "/" + groupId + "/name-cards/" + nameCardId;
    }

    public static String getNameCardPreviewUrl(int groupId, int nameCardId) {
        return getGandalfGroupsUrl() + "/" + groupId + "/name-cards/" + nameCardId;
    }

    public static String getHomeworksUrl(String groupId) {
        return getStudentGroupsUrl() + "/" + groupId + "/homeworks";
    }

    public static String getPlanetHost() {
        return getGandalfUrl() + "/exercises";
    }

    public static String getHomeworkSubmissionsUrl(int groupId, int homeworkId) {
        return getStudentGroupsUrl() + "/" + groupId + "/homeworks/" + homeworkId + "/submissions";
    }

    public static String getPlanetBaseUrl() {
        return getApiBaseUrl() + "/teacher/invite";
    }

    /**
     * Prefixes relativePath with the images base, lets HttpUtils.buildUrl add the size query built
     * from SizeParams(0, 200, false), then appends "version" with "&". That join assumes
     * buildUrl's result already carries a query string.
     */
    public static String getSignedUrl(String relativePath, String signature) {
        return HttpUtils.buildUrl(getImagesBaseUrl() + relativePath, new SizeParams(0, 200, false)) + "&version=" + signature;
    }

    /**
     * Returns a fixed absolute URL on an external host that does not depend on the configured API
     * base; getCurrentExamUrl below works the same way.
     */
    public static String getTarzanUrl() {
        return "http://api.map.baidu.com/geocoder/v2/";
    }

    public static String getCurrentExamUrl() {
        return "http://api.map.baidu.com/location/ip";
    }

    public static String getTarzanAndroidUrl() {
        return getApiAndroidUrl() + "/feedback-verify";
    }

    /**
     * The Zendesk helpers take the host from the caller and append paths that start with "/", so
     * the host should not end in a slash. For example getZendeskCommentsUrl("h", 5) gives
     * "h/api/v2/requests/5/comments.json".
     */
    public static String getZendeskRequestsUrl(String zendeskHost) {
        return zendeskHost + "/api/v2/requests.json";
    }

    public static String getZendeskCreateRequestUrl(String zendeskHost) {
        return zendeskHost + "/api/v2/requests.json";
    }

    public static String getZendeskRequestUrl(String zendeskHost, long requestId) {
        return zendeskHost + "/api/v2/requests/" + requestId + ".json";
    }

    public static String getZendeskCommentsUrl(String zendeskHost, long requestId) {
        return zendeskHost + "/api/v2/requests/" + requestId + "/comments" + ".json";
    }

    public static String getZendeskUploadsUrl(String zendeskHost) {
        return zendeskHost + "/api/v2/uploads.json";
    }

    public static String getApeExerciseUrl() {
        return getApiAndroidUrl() + "/push/devices";
    }

    public static String getGandalfCommentStudentsUrl() {
        return getApiAndroidUrl() + "/xiaoba/likes";
    }

    public static String getSchoolLikesUrl(int schoolId) {
        return getApiAndroidUrl() + "/xiaoba/likes/schools/" + schoolId;
    }
}
