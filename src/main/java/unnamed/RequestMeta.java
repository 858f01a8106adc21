package unnamed;

import com.vallenix.android.common.exception.ApiException;

/**
 * What a RequestTask asks of the request it runs; every ApiRequest2 hands out one as its handler.
 */
public interface RequestMeta<Result> {
    String getApiName();

    String processUrl(String url);

    void onRequestCreated(HttpRequest request);

    /**
     * Throws ApiException when the response cannot be turned into a result; onFailed then receives
     * that exception.
     */
    Result decodeResponse(HttpResponse response) throws ApiException;

    void onDecoded(HttpResponse response, Result result);

    boolean isValid(Result result);

    void onSuccessInBackground(Result result);

    boolean isCanceled();

    void onStart();

    void onSuccess(Result result);

    /**
     * Gets an ApiException, or a RequestAbortedException when the request was cut off.
     */
    void onFailed(Exception error);

    void onFinish();
}
