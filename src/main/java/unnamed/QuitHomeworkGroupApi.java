package unnamed;

/**
 * Quits a group; the response body is ignored and decodes to null.
 */
public class QuitHomeworkGroupApi extends BaseApi {
    @Override
    protected final Object parseResponse(HttpResponse apiResponse) {
        return null;
    }

    public QuitHomeworkGroupApi(int groupId) {
        super(AppApiUrls.getQuitGroupUrl(groupId), NoOpHandler.EMPTY_PARAMS);
    }

    @Override
    protected final String getApiName() {
        return "QuitHomeworkGroupApi";
    }
}
