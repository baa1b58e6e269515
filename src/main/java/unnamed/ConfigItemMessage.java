package unnamed;

/**
 * A message type held in a field of ConfigMessage.
 */
public final class ConfigItemMessage {
}
