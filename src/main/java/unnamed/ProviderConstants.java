/*
 * Holds one ConstantProvider created at class load, shared by every caller; the class itself
 * cannot be instantiated.
 */
package unnamed;

/** Shared providers. */
public final class ProviderConstants {
    public static final ConstantProvider SHARED = new ConstantProvider();

    private ProviderConstants() {}
}
