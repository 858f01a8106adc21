/*
 * Sends a Text to the texts list URL through the base exercise request. It parses the JSON object
 * reply into a TextMeta rather than a Text.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.question.Text;
import com.vallenix.android.s.data.question.TextMeta;
import com.google.gson.JsonObject;

public class CreateTextApi extends BaseExerciseRequest {
public CreateTextApi(Text text){ super(ApiUrls.getTextsListUrl(),text); }
@Override protected final String getApiName(){ return "CreateTextApi"; }
@Override protected final IJsonable parseObject(JsonObject json){ return JsonUtil.fromJsonElement(json,TextMeta.class); }
}
