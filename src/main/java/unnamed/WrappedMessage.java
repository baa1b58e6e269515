/*
 * Creates one default instance when the class loads and registers it with GeneratedMessageBase;
 * dynamicMethod answers only NEW_INSTANCE with a fresh empty message and returns null for every
 * other method code.
 */
package unnamed;

/**
 * The message that ProtoMessageWrapper builds.
 */
public final class WrappedMessage extends GeneratedMessageBase implements MessageMarker {
    private static final WrappedMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new WrappedMessage();
        GeneratedMessageBase.registerDefaultInstance(WrappedMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object obj) {
        return method == NEW_INSTANCE ? new WrappedMessage() : null;
    }

    public static WrappedMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
