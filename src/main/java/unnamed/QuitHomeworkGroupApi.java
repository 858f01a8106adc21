/*
 * Request sent with the shared empty params whose reply body is not used: parseResponse always
 * returns null.
 */
package unnamed;

public class QuitHomeworkGroupApi extends ModelRequest {
    @Override
    protected final Object parseResponse(HttpResponse apiResponse) {
        return null;
    }

    public QuitHomeworkGroupApi(int groupId) {
        super(AppApiUrls.getExamUrl(groupId), NoOpHandler.EMPTY_PARAMS);
    }

    @Override
    protected final String getApiName() {
        return "QuitHomeworkGroupApi";
    }
}
