package unnamed;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkEnvJsonPopulator implements JsonAugmenter {
    public final SdkEnvironmentInfo environmentInfo;

    public SdkEnvJsonPopulator(SdkEnvironmentInfo environmentInfo) {
        this.environmentInfo = environmentInfo;
    }

    @Override
    public final void addSdkEnvironment(Object obj) {
        SdkEnvironmentInfo info = this.environmentInfo;
        JSONObject json = (JSONObject) obj;
        Objects.requireNonNull(info);
        try {
            json.put("gms_sdk_env", info.environment);
        } catch (JSONException e) {
            Logs.error("Failed putting version constants.");
        }
    }
}
