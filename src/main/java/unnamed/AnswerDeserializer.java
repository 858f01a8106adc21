/*
 * Turns a JSON answer object into the concrete Answer subclass chosen by its integer "type" field,
 * for use as a Gson JsonDeserializer. deserialize ignores the requested type and the context and
 * passes the element to parseAnswer. parseAnswer reads the code once, then hands the whole element
 * to JsonUtil.fromJsonElement with the matching class.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.UnknownTypeAnswer;
import com.vallenix.android.gaozhong.data.question.BlankFillingAnswer;
import com.vallenix.android.gaozhong.data.question.ChoiceAnswer;
import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.gaozhong.data.question.ErrorCorrectionAnswer;
import com.vallenix.android.gaozhong.data.question.RichTextAnswer;
import com.vallenix.android.s.data.question.ImageAnswer;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class AnswerDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type realType, JsonDeserializationContext context) {
        return parseAnswer(json);
    }

    /**
     * Codes 201, 203, 202, 206, 205 and 207 each map to their own class; any other code yields
     * UnknownTypeAnswer, so unrecognised codes still parse. For example {"type":205,...} becomes
     * an ImageAnswer and {"type":999,...} an UnknownTypeAnswer.
     */
    private static Answer parseAnswer(JsonElement json) {
        try {
            int type = json.getAsJsonObject().get("type").getAsInt();
            if (type == 201) {
                return (ChoiceAnswer) JsonUtil.fromJsonElement(json, ChoiceAnswer.class);
            } else if (type == 203) {
                return (RichTextAnswer) JsonUtil.fromJsonElement(json, RichTextAnswer.class);
            } else {
                if (type == 202) {
                    return (BlankFillingAnswer) JsonUtil.fromJsonElement(json, BlankFillingAnswer.class);
                } else if (type == 206) {
                    return (ErrorCorrectionAnswer) JsonUtil.fromJsonElement(json, ErrorCorrectionAnswer.class);
                } else if (type == 205) {
                    return (ImageAnswer) JsonUtil.fromJsonElement(json, ImageAnswer.class);
                } else if (type == 207) {
                    return (CompositionAnswer) JsonUtil.fromJsonElement(json, CompositionAnswer.class);
                } else {
                    return (UnknownTypeAnswer) JsonUtil.fromJsonElement(json, UnknownTypeAnswer.class);
                }
            }
        } catch (Throwable e) {
            // A non-object element, a missing "type" or a failure inside JsonUtil is rethrown as a
            // JsonParseException that keeps the cause, which is what Gson expects from a
            // deserializer.
            throw new JsonParseException(e);
        }
    }
}
