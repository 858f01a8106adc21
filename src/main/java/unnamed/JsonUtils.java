package unnamed;

/**
 * JsonUtil under the name its callers use.
 */
public class JsonUtils extends JsonUtil {
}
