/*
 * Keeps a small JSON config in the preference slot behind getNoLoginSwitch and setNoLoginSwitch,
 * and reads its salt entry.
 */
package unnamed;

import com.google.gson.JsonObject;

public class LocalConfig {

    public static JsonObject loadLocalConfig() {
        JsonObject data = null;
        final String text = AppPreferences.getInstance().getNoLoginSwitch();
        if (text != null) {
            try {
                // A parse failure is swallowed, so unreadable text gives null, the same as a
                // missing value.
                data = JsonUtil.parseObject(text);
            } catch (Exception e) {
                // nothing to do
            }
        }
        return data;
    }

    public static void saveLocalConfig(JsonObject data) {
        AppPreferences.getInstance().setNoLoginSwitch(data);
    }
    public static String getSalt() {
        JsonObject config = loadLocalConfig();
        try {
            if (config != null && config.has("salt")) {
                return config.get("salt").getAsString();
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(LocalConfig.class, "", e);
        }
        // The literal salt is returned when there is no config or no salt key, or when reading the
        // key throws.
        return "salt";
    }
}
