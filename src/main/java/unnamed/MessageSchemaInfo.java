package unnamed;

/**
 * A message's schema: its default instance, the encoded field info and the objects that info refers to.
 */
public final class MessageSchemaInfo {
    public final GeneratedMessageBase defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageSchemaInfo(GeneratedMessageBase defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
