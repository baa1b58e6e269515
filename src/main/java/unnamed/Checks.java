/*
 * Throws an unchecked exception with no message when the condition is false: IllegalStateException
 * for checkState, IllegalArgumentException for checkArgument.
 */
package unnamed;

public final class Checks {
    private Checks() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
