package unnamed;

/** Checks what a provider hands out. */
public class ProvisionChecks {
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException("A provider handed out null");
        }
    }
}
