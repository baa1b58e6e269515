package unnamed;

/**
 * Marks a message or a message builder.
 */
public interface MessageMarker {
}
