/*
 * Turns a JSON accessory object into the concrete Accessory subclass chosen by its integer "type"
 * field, for use as a Gson JsonDeserializer. deserialize ignores the requested type and the
 * context and passes the element to parseAccessory. parseAccessory reads the code once, then hands
 * the whole element to JsonUtil.fromJsonElement with the matching class.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.UnknownTypeAccessory;
import com.vallenix.android.gaozhong.data.question.AudioAccessory;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.RichOptionAccessory;
import com.vallenix.android.gaozhong.data.question.solution.LabelContentAccessory;
import com.vallenix.android.gaozhong.data.question.solution.TranslationAccessory;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class AccessoryDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement json, Type realType, JsonDeserializationContext context) {
        return parseAccessory(json);
    }

    /**
     * Codes 101, 102, 181, 151 and 185 each map to their own class; any other code, including 0 or
     * a negative one, yields UnknownTypeAccessory, so an unrecognised code does not fail. For
     * example {"type":151,...} becomes a TranslationAccessory.
     */
    private static Accessory parseAccessory(JsonElement json) {
        try {
            int type = json.getAsJsonObject().get("type").getAsInt();
            if (type == 101) {
                return (OptionAccessory) JsonUtil.fromJsonElement(json, OptionAccessory.class);
            } else if (type == 102) {
                return (RichOptionAccessory) JsonUtil.fromJsonElement(json, RichOptionAccessory.class);
            } else {
                if (type == 181) {
                    return (LabelContentAccessory) JsonUtil.fromJsonElement(json, LabelContentAccessory.class);
                } else if (type == 151) {
                    return (TranslationAccessory) JsonUtil.fromJsonElement(json, TranslationAccessory.class);
                } else if (type == 185) {
                    return (AudioAccessory) JsonUtil.fromJsonElement(json, AudioAccessory.class);
                } else {
                    return (UnknownTypeAccessory) JsonUtil.fromJsonElement(json, UnknownTypeAccessory.class);
                }
            }
        } catch (Throwable e) {
            // A non-object element, a missing "type" (Gson's get returns null) or any failure
            // inside JsonUtil all surface as a JsonParseException that keeps the original cause.
            throw new JsonParseException(e);
        }
    }
}
