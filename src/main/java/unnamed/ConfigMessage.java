/*
 * Protobuf-style message class holding a sub-message, a count, an extra message and a repeated
 * item list. A static initializer creates the single default instance and registers it with
 * GeneratedMessageBase. The runtime then reaches schema, builder and instance creation through
 * dynamicMethod.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessageBase implements MessageMarker {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int bitField;
    private ConfigSubMessage subMessage;
    private int count;
    private ConfigExtraMessage extraMessage;
    /**
     * Starts as the shared empty list rather than a per-instance allocation.
     */
    private RepeatedFieldList items = RepeatedLists.EMPTY;

    static {
        DEFAULT_INSTANCE = new ConfigMessage();
        GeneratedMessageBase.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object obj) {
        // Dispatches on the code minus one. Code 1 returns the byte 1, 3 the schema info, 4 a new
        // message, 5 a builder and 6 the default instance. Code 2 and any unknown code return
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // ConfigItemMessage names the element type of a repeated field, and
                // ValidityChecker validates an int field.
                Object[] objects = {"", "", "", ConfigItemMessage.class, "", ValidityChecker.INSTANCE, ""};
                return new MessageSchemaInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder();
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
