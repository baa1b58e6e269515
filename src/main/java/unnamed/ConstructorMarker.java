package unnamed;

/**
 * Tells a constructor apart from its no-argument twin; holds nothing.
 */
public final class ConstructorMarker {
}
