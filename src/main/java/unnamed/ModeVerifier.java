package unnamed;

/**
 * ConfigMessage's mode verifier: the same object as ValidityChecker.INSTANCE.
 */
public final class ModeVerifier {
    public static final ValidityChecker INSTANCE = ValidityChecker.INSTANCE;
}
