/*
 * Wraps two lazily built Gson instances. getGson comes from a builder that registerDeserializer
 * can extend; it serves most reads and the expiring-data writes. getPlainGson uses an untouched
 * builder for the other writes. Each instance is created on first use under the class lock and
 * cached in a static field. fromJson2 and fromJsonElement wrap failures in JsonException with the
 * input attached, while the other helpers let Gson's exceptions through.
 */
package unnamed;

import com.vallenix.android.common.data.DataWithExpiration;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.json.IJsonable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class JsonUtil {

	private final static GsonBuilder builder = new GsonBuilder();
	private final static GsonBuilder plainBuilder = new GsonBuilder();
	/**
	 * Replaced on each registerDeserializer call, so an instance fetched earlier lacks the
	 * deserializers registered after it.
	 */
	private static Gson gson;
	private static Gson plainGson;
	private final static JsonParser parser = new JsonParser();

	public static <T extends IJsonable> String toJson2(T obj) {
		return getPlainGson().toJson(obj);
	}

	/**
	 * The inner catch wraps the failure in JsonException with the raw json attached. The outer
	 * catch passes it through sneakyRethrow, which throws it unchanged without a throws clause.
	 */
	public static <T extends IJsonable> T fromJson2(String json, Class<T> clazz) {
		try{
			try {
				return getGson().fromJson(json, clazz);
			} catch (Throwable t) {
				throw new JsonException("json=" + json, t);
			}
		} catch(Throwable t){
			throw sneakyRethrow(t);
		}
	}

	@Deprecated
	public static <T extends IJsonable> T fromJsonLegacy(String json, Class<T> clazz) {
		return fromJson2(json, clazz);
	}

	public static <T extends IJsonable> T fromJsonElement(JsonElement element, Class<T> clazz) {
		try{
			try {
				return getGson().fromJson(element, clazz);
			} catch (Throwable t) {
				throw new JsonException("json=" + element, t);
			}
		} catch(Throwable t){
			throw sneakyRethrow(t);
		}
	}

	public static String toJsonIntArray(int[] array) {
		return getPlainGson().toJson(array);
	}

	public static <T> String toJsonArray(T[] array) {
		return getPlainGson().toJson(array);
	}

	/**
	 * 将json字符串转成对象
	 *
	 * @deprecated 这个方法的实现没有catch和wrap Gson的转换异常，在json转换错误的时候，就直接抛出
	 *             Gson的错误。使用这个方法要注意Gson的异常捕获。
	 */
	@Deprecated
	public static <T> T fromJsonNoCheck(String json, Class<T> clazz) {
		return getGson().fromJson(json, clazz);
	}

	/**
	 * Makes the same Gson call as fromJsonNoCheck, so Gson exceptions propagate unwrapped here as
	 * well.
	 */
	public static <T> T fromJsonPlain(String json, Class<T> clazz) {
		return getGson().fromJson(json, clazz);
	}

	/**
	 * The TypeToken carries the element type, which erasure would otherwise drop from the list.
	 */
	public static <T> String toJsonList(List<T> list, TypeToken<List<T>> type) {
		return getPlainGson().toJson(list, type.getType());
	}

	public static <T> List<T> fromJsonList(String json, TypeToken<List<T>> type) {
		return getGson().fromJson(json, type.getType());
	}

	public static <T> List<T> fromJsonElementList(JsonElement element, TypeToken<List<T>> type) {
		return getGson().fromJson(element, type.getType());
	}

	public static <K, V> String toJsonMap(Map<K, V> map, TypeToken<Map<K, V>> type){
		return getPlainGson().toJson(map, type.getType());
	}

	public static <K, V> Map<K, V> fromJsonMap(String json, TypeToken<Map<K, V>> type) {
		return getGson().fromJson(json, type.getType());
	}

	public static <K, V> Map<K, V> fromJsonElementMap(JsonElement element, TypeToken<Map<K, V>> type) {
		return getGson().fromJson(element, type.getType());
	}

	public static <T> String toJsonWithExpiration(DataWithExpiration<T> obj, TypeToken<DataWithExpiration<T>> type) {
		return getGson().toJson(obj, type.getType());
	}

	public static <T> DataWithExpiration<T> fromJsonWithExpiration(String json, TypeToken<DataWithExpiration<T>> type) {
		return getGson().fromJson(json, type.getType());
	}

	@Deprecated
	public static String toJsonObject(Object object) {
		return getPlainGson().toJson(object);
	}

	/**
	 * Lazy init with a double check: the fast path skips the lock once the instance exists, and
	 * the recheck inside the lock avoids building it twice.
	 */
	public static Gson getGson() {
		if (gson != null) {
			return gson;
		}
		synchronized (JsonUtil.class) {
			if (gson == null) {
				gson = builder.create();
			}
		}
		return gson;
	}

	/**
	 * Registers on the shared builder and rebuilds immediately, so later getGson calls return the
	 * new instance; the plain instance is not affected.
	 */
	public static <T> void registerDeserializer(Class<T> clazz, JsonDeserializer<T> deserializer) {
		synchronized (JsonUtil.class) {
			builder.registerTypeAdapter(clazz, deserializer);
			gson = builder.create();
		}
	}

	public static Gson getPlainGson() {
		if (plainGson != null) {
			return plainGson;
		}
		synchronized (JsonUtil.class) {
			if (plainGson == null) {
				plainGson = plainBuilder.create();
			}
		}
		return plainGson;
	}

	/**
	 * Throws when the text parses to anything other than a JSON object, because getAsJsonObject
	 * rejects other element types.
	 */
	public static JsonObject parseObject(String s) {
		return parser.parse(s).getAsJsonObject();
	}

	public static JsonArray parseArray(String s) {
		return parser.parse(s).getAsJsonArray();
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original Throwable is thrown untouched and the declared
		// RuntimeException return value is never produced.
		throw (T) thrown;
	}

}
