/*
 * Exposes one eagerly created instance holding a single Random; the private constructor prevents
 * further instances.
 */
package unnamed;

import java.util.Random;

/** Services the SDK shares. */
public final class SharedServices {
    public static final SharedServices instance = new SharedServices();

    public final Random random = new Random();

    private SharedServices() {}
}
