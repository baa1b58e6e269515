/*
 * Wraps one JSON object, stored as given in a final field with no parsing or checks.
 */
package unnamed;

import org.json.JSONObject;

/** The SDK's version constants. */
public final class SdkEnvironmentInfo {
    public final JSONObject environment;

    public SdkEnvironmentInfo(JSONObject environment) {
        this.environment = environment;
    }
}
