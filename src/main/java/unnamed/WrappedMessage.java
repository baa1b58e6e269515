package unnamed;

/**
 * The message that ProtoMessageWrapper builds.
 */
public final class WrappedMessage extends GeneratedMessageBase implements MessageMarker {
    private static final WrappedMessage DEFAULT_INSTANCE;

    static {
        WrappedMessage wrappedMessage = new WrappedMessage();
        DEFAULT_INSTANCE = wrappedMessage;
        GeneratedMessageBase.registerDefaultInstance(WrappedMessage.class, wrappedMessage);
    }

    @Override
    public final Object dynamicMethod(int method, Object obj) {
        return method == NEW_INSTANCE ? new WrappedMessage() : null;
    }

    public static WrappedMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
