/*
 * Builder for WrappedMessage seeded with its default instance; both constructors behave the same,
 * and the marker argument is ignored.
 */
package unnamed;

public final class ProtoMessageWrapper extends MessageBuilderBase implements MessageMarker {
    public ProtoMessageWrapper() {
        super(WrappedMessage.getDefaultInstance());
    }

    public ProtoMessageWrapper(ConstructorMarker marker) {
        super(WrappedMessage.getDefaultInstance());
    }
}
