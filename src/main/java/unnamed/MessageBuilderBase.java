package unnamed;

/**
 * Base of the message builders: holds the default instance and a new message to fill.
 */
public abstract class MessageBuilderBase {
    public final GeneratedMessageBase defaultInstance;
    public final GeneratedMessageBase instance;

    protected MessageBuilderBase(GeneratedMessageBase defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (GeneratedMessageBase) defaultInstance.dynamicMethod(GeneratedMessageBase.NEW_INSTANCE, null);
    }
}
