/*
 * Gson deserializer for note accessories. It reads the integer "type" field, parses type 1 as
 * ImageAccessory and any other value as UnknownTypeAccessory.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.NoteAccessory;
import com.vallenix.android.s.markedquestion.data.NoteAccessory.ImageAccessory;
import com.vallenix.android.s.markedquestion.data.NoteAccessory.UnknownTypeAccessory;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class NoteAccessoryDeserializer implements JsonDeserializer<NoteAccessory> {
  @Override
  public NoteAccessory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    return parseAccessory(json);
  }

  private static NoteAccessory parseAccessory(JsonElement json) {
    try {
      JsonObject jsonObject = json.getAsJsonObject();
      // A non-object element or a missing type field throws, and the catch below rethrows every
      // failure as JsonParseException.
      int type = jsonObject.get("type").getAsInt();

      if (type == 1) {
        return JsonUtil.fromJsonElement(json, ImageAccessory.class);
      } else {
        return JsonUtil.fromJsonElement(json, UnknownTypeAccessory.class);
      }
    } catch (Throwable t) {
      throw new JsonParseException(t);
    }
  }
}
