/*
 * A FeedbackRequest built in silent mode that keeps the FeedbackManager and reports no data class
 * for the wrapped request.
 */
package unnamed;

final class FeedbackDetailSyncRequest extends FeedbackRequest {
    final FeedbackManager manager;

    FeedbackDetailSyncRequest(FeedbackManager feedbackManager, ApiRequest2 apiRequest2) {
        super(apiRequest2, (byte) 0);
        manager = feedbackManager;
    }

    @Override
    protected final Class<? extends LoadingDialogFragment> getDataClass() {
        return null;
    }
}
