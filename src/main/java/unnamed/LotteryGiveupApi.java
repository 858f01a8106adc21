/*
 * Request that gives up the lottery for one rid, sending the token as a parameter; the response is
 * ignored and parsing yields null.
 */
package unnamed;

public final class LotteryGiveupApi extends BaseApi {
    @Override
    protected final String getApiName() {
        return "LotteryGiveupApi";
    }

    @Override
    protected final Object parseResponse(HttpResponse response) {
        return null;
    }

    public LotteryGiveupApi(int rid, String token) {
        super(CourseExerciseUrls.getLotteryGiveUpUrl(rid), new LotteryTokenParams(token));
    }
}
