/*
 * Value verifier, shared through INSTANCE, that reports only 0 and 1 as known; every other int is
 * rejected.
 */
package unnamed;

public final class ValidityChecker implements IntValueVerifier {
    public static final ValidityChecker INSTANCE = new ValidityChecker();

    @Override
    public final boolean isKnownValue(int value) {
        return value == 0 || value == 1;
    }
}
