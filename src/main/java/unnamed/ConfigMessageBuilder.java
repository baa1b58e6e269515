/*
 * Starts each builder from ConfigMessage's shared default instance.
 */
package unnamed;

/**
 * The builder of ConfigMessage.
 */
public final class ConfigMessageBuilder extends MessageBuilderBase implements MessageMarker {
    public ConfigMessageBuilder() {
        super(ConfigMessage.getDefaultInstance());
    }
}
