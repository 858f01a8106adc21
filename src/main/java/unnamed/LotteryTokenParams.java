/*
 * Request parameters holding a single entry, the given token under the key "token".
 */
package unnamed;

public final class LotteryTokenParams extends BaseParams {
    public LotteryTokenParams(String token) {
        addParam("token", token);
    }
}
