package unnamed;

/**
 * Tells whether an int is a known value of an enum field.
 */
public interface IntValueVerifier {
    boolean isKnownValue(int value);
}
