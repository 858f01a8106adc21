/*
 * JSON request to the lottery-cards URL, built with a null second argument, whose response object
 * is parsed into a LotteryResult through JsonUtil.
 */
package unnamed;

import com.vallenix.android.gaozhong.lotterycard.LotteryResult;
import com.google.gson.JsonObject;

public class LotteryResultApi extends JsonObjectRequest {

    public LotteryResultApi() {
        super(ApiUrls.getLotteryCardsUrl(), null);
    }

    @Override
    protected final String getApiName() {
        return "GetLotteryResultApi";
    }

    @Override
    protected final Object parseObject(JsonObject jsonObject) {
        return JsonUtil.fromJsonElement(jsonObject, LotteryResult.class);
    }
}
