package unnamed;

/** Helpers the SDK shares. */
public final class SharedUtils {
    private SharedUtils() {}

    /** A new handle on the SDK's services. */
    public static ServiceHandle obtainServiceHandle() {
        return new ServiceHandle();
    }
}
