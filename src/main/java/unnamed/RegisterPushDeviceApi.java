/*
 * Hands a PushDevice, the exercise URL and a null third argument to the base exercise request, and
 * decodes the JSON object response into a PushDevice.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.addon.PushDevice;
import com.google.gson.JsonObject;

public final class RegisterPushDeviceApi extends BaseExerciseRequest implements Cacheable {
    @Override
    protected final IJsonable parseObject(JsonObject jsonObj) {
        return JsonUtil.fromJsonElement(jsonObj, PushDevice.class);
    }

    public RegisterPushDeviceApi(PushDevice device) {
        super(AppApiUrls.getApeExerciseUrl(), device, null);
    }

    @Override
    protected final String getApiName() {
        return "RegisterPushDeviceApi";
    }
}
