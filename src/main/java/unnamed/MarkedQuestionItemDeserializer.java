/*
 * Gson deserializer that picks the concrete marked-item class from the integer "type" field of
 * each JSON object. A list mixing questions, materials and notes therefore parses into the
 * matching subclasses.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;
import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem.UnknownTypeItem;
import com.vallenix.android.s.markedquestion.data.MaterialItem;
import com.vallenix.android.s.markedquestion.data.NoteItem;
import com.vallenix.android.s.markedquestion.data.QuestionItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class MarkedQuestionItemDeserializer implements JsonDeserializer<MarkedQuestionBaseItem> {
  @Override
  public MarkedQuestionBaseItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)  {
    return parseItem(json);
  }

  private static MarkedQuestionBaseItem parseItem(JsonElement json) {
    try {
      JsonObject jsonObject = json.getAsJsonObject();
      // A non-object element or a missing type field throws here, and that failure is rewrapped as
      // JsonParseException below.
      int type = jsonObject.get("type").getAsInt();

      if (type == MarkedQuestionBaseItem.ItemType.QUESTION.getValue()) {
        return JsonUtil.fromJsonElement(json, QuestionItem.class);
      } else if (type == MarkedQuestionBaseItem.ItemType.MATERIAL.getValue()) {
        return JsonUtil.fromJsonElement(json, MaterialItem.class);
      } else if (type == MarkedQuestionBaseItem.ItemType.NOTE.getValue()) {
        return JsonUtil.fromJsonElement(json, NoteItem.class);
      } else {
        return JsonUtil.fromJsonElement(json, UnknownTypeItem.class);
      }
    } catch (Throwable t) {
      // Every Throwable, errors included, reaches the caller as a JsonParseException.
      throw new JsonParseException(t);
    }
  }
}
