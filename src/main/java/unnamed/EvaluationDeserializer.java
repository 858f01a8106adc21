/*
 * A Gson deserializer that picks the concrete Evaluation class from the JSON "type" field. Type 65
 * becomes a CompositionEvaluation, and any other value falls back to UnknownTypeEvaluation. Both
 * are parsed through JsonUtil.
 */
package unnamed;

import com.vallenix.android.s.data.question.CompositionEvaluation;
import com.vallenix.android.s.data.question.Evaluation;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class EvaluationDeserializer implements JsonDeserializer<Evaluation> {
    @Override
    public final Evaluation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseEvaluation(json);
    }

    private static Evaluation parseEvaluation(JsonElement json) {
        try {
            Evaluation e;
            int type = json.getAsJsonObject().get("type").getAsInt();
            // 65 marks a composition evaluation
            if (type == 65) {
                e = JsonUtil.fromJsonElement(json, CompositionEvaluation.class);
            } else {
                e = JsonUtil.fromJsonElement(json, Evaluation.UnknownTypeEvaluation.class);
            }
            return e;
        } catch (Throwable e) {
            throw new JsonParseException(e);
        }
    }
}
