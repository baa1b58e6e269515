package unnamed;

/** A configuration flag: its key and the value used while none is set. */
public final class ConfigFlag {
    public final String key;
    public final Object defaultValue;

    private ConfigFlag(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static ConfigFlag ofBoolean(String key, boolean defaultValue) {
        return new ConfigFlag(key, defaultValue);
    }
}
