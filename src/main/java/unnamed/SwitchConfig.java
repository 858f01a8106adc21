/*
 * Reads and writes per-phase JSON config in user preferences, keyed by the phase switch URL. It
 * answers named switches and a salt from the current phase's config, which is 0 without user info.
 * Each query reloads and reparses the stored text.
 */
package unnamed;

import com.google.gson.JsonObject;

public class SwitchConfig extends UserScopedBase {

    private static JsonObject getUserConfig() {
        UserLogic.getInstance();
        return loadConfig(UserLogic.getPhaseId4());
    }

    public static JsonObject loadConfig(int phaseId) {
        final AppPreferences preferences = AppPreferences.getInstance();
        String json = preferences.getString(AppPreferences.getUserPrefs(), ApiUrls.getPhaseSwitchUrl(phaseId));
        // Blank or missing text gives null, not an empty object.
        JsonObject config = StringUtils.isNotBlank(json) ? JsonUtil.parseObject(json) : null;
        return config;
    }

    public static void saveConfig(JsonObject config, int phaseId) {
        // config must be non-null. Its JSON text replaces whatever is stored for that phase.
        final String text = config.toString();
        final AppPreferences preferences = AppPreferences.getInstance();
        preferences.putString2(AppPreferences.getUserPrefs(), ApiUrls.getPhaseSwitchUrl(phaseId), text);
    }

    public static String getSalt() {
        JsonObject config = getUserConfig();
        try {
            if (config != null && config.has("salt")) {
                return config.get("salt").getAsString();
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(SwitchConfig.class, "", e);
        }
        // Falls back to the literal salt when the current phase has no config or no salt key, or
        // when reading the key fails.
        return "salt";
    }

    public static boolean isQuestionFeedbackOn() {
        return isSwitchOn("questionFeedback");
    }

    public static boolean isGatedLaunchOn() {
        return isSwitchOn("gatedLaunch");
    }

    public static boolean isTutorSilentOn() {
        return isSwitchOn("tutorSilent");
    }

    public static boolean isSwitchOn(String name) {
        JsonObject config = getUserConfig();
        try {
            if (config != null && config.has(name)) {
                final String value = config.get(name).getAsString();
                // Only the exact string on counts. Any other value, a missing key, no config, or a
                // value that cannot be read as a string gives false.
                return "on".equals(value);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(SwitchConfig.class, "", e);
        }
        return false;
    }
}
