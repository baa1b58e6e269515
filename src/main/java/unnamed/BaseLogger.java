package unnamed;

/**
 * A logger of a given kind.
 */
public abstract class BaseLogger {
    public final int kind;

    public BaseLogger(int kind) {
        this.kind = kind;
    }

    public abstract void logDebug(String message);
}
